/*
 * Shows a centred dialog with one text field. Cancel only dismisses. Confirm reads the field and
 * asks accept whether to close, then dismisses and passes the text to the Commit listener.
 * Subclasses reuse this flow through the protected constructor, giving their own layout and field
 * id, and can override accept.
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
import android.widget.EditText;

import com.mirelio.mppt.R;

/**
 * 修改蓝牙名 dialog
 */
public class BleNameDialog extends Dialog {

    private EditText mEditName;
    private Commit mCommit;
    private final int mLayout;
    private final int mField;

    public BleNameDialog(Context context) {
        this(context, R.layout.dialog_ble_name, R.id.name);
    }

    /**
     * field must be the id of an EditText inside layout, or the confirm click fails when it reads
     * the text.
     */
    protected BleNameDialog(Context context, int layout, int field) {
        super(context, R.style.normal_dialog2);
        mLayout = layout;
        mField = field;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayout);
        setStyle(getWindow());

        mEditName = findViewById(mField);
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditName.getText().toString();
                // When accept refuses, the dialog stays open with the text kept, so the user can
                // correct it.
                if (!accept(text)) {
                    return;
                }
                // mCommit is called without a null check, so setOnCommitListener must be called
                // before the user can confirm; the dialog is already dismissed when commit runs.
                dismiss();
                mCommit.commit(text);
            }
        });
    }

    protected boolean accept(String text) {
        return true;
    }

    /** centred, nearly full width (as TipsDialog) */
    static void setStyle(Window mWindow) {
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams param = mWindow.getAttributes();
        WindowManager wind = mWindow.getWindowManager();
        Display display = wind.getDefaultDisplay();
        // The width is the display width minus 100 pixels, e.g. 980 on a display 1080 pixels wide;
        // the height follows the content.
        param.width = display.getWidth() - 100;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(param);
    }

    public void setOnCommitListener(Commit mCommit) {
        this.mCommit = mCommit;
    }

    public interface Commit {
        void commit(String name);
    }
}
