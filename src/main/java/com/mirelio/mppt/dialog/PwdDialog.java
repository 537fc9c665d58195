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
 * 修改密码 dialog (最多 16 个字符)
 */
public class PwdDialog extends Dialog {

    private EditText mEditPwd;
    private Commit mCommit;

    public PwdDialog(Context context) {
        super(context, R.style.normal_dialog2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pwd);
        setStyle();

        mEditPwd = (EditText) findViewById(R.id.pwd);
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
                mCommit.commit(mEditPwd.getText().toString());
            }
        });
    }

    private void setStyle() {
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams param = mWindow.getAttributes();
        WindowManager wind = mWindow.getWindowManager();
        Display display = wind.getDefaultDisplay();
        param.width = display.getWidth() - 100;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(param);
    }

    public void setOnCommitListener(Commit mCommit) {
        this.mCommit = mCommit;
    }

    public interface Commit {
        void commit(String pwd);
    }
}
