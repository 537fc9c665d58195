/*
 * Shows a centred confirmation dialog with a message, a header chosen by the isWarn flag, and
 * cancel/confirm buttons. Confirm dismisses the dialog and then calls the Commit listener.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirelio.mppt.R;

public class TipsDialog extends Dialog {

    private TextView mText;
    private boolean isWarn = false;
    private Commit mCommit;

    public TipsDialog(Context context, boolean isWarn) {
        super(context, R.style.normal_dialog2);
        this.isWarn = isWarn;
    }

    public TipsDialog(Context context) {
        this(context,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        setStyle();

        mText = findViewById(R.id.tip);
        TextView warn = findViewById(R.id.warn);
        // isWarn selects the TIPS string; otherwise TIPS2 is shown.
        warn.setText(isWarn? getContext().getResources().getString(R.string.TIPS):getContext().getResources().getString(R.string.TIPS2));

        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // commit is called with no null check, so setOnCommitListener must be called
                // before the user can press confirm.
                mCommit.commit();
            }
        });
    }

    /**
     * Only works after onCreate, because mText is assigned there.
     */
    public void setTips(int msg) {
        mText.setText(getContext().getResources().getString(msg));
    }

    private void setStyle() {
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams param = mWindow.getAttributes();
        WindowManager wind = mWindow.getWindowManager();
        Display display = wind.getDefaultDisplay();
        // The dialog is sized to the display width minus 100 pixels and wraps its content height,
        // leaving a margin at the sides.
        param.width = display.getWidth() - 100;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(param);
    }

    public void setOnCommitListener(Commit mCommit) {
        this.mCommit = mCommit;
    }

    public interface Commit {
        void commit();
    }
}
