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
import com.mirelio.mppt.util.PwdInstance;
import com.mirelio.mppt.util.T;

/**
 * 输入密码 dialog
 */
public class InputPwdDialog extends Dialog {

    private EditText mEditPwd;
    private Commit mCommit;

    public InputPwdDialog(Context context) {
        super(context, R.style.normal_dialog2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_pwd);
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
                String pwd = mEditPwd.getText().toString();
                if (pwd.isEmpty() || !pwd.equals(PwdInstance.getInstance().getPwd())) {
                    T.showShort(getContext(), getContext().getResources().getString(R.string.pwd_wrong));
                    return;
                }
                dismiss();
                mCommit.commit(pwd);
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
