/*
 * Password-entry dialog whose accept check lets input through only when it matches the password
 * held by PwdInstance. On a mismatch it shows a short toast and returns false.
 */
package com.mirelio.mppt.dialog;

import android.content.Context;

import com.mirelio.mppt.R;
import com.mirelio.mppt.util.PwdInstance;
import com.mirelio.mppt.util.T;

/**
 * 输入密码 dialog: 与控制器的密码一致才提交
 */
public class InputPwdDialog extends BleNameDialog {

    public InputPwdDialog(Context context) {
        super(context, R.layout.dialog_input_pwd, R.id.pwd);
    }

    @Override
    protected boolean accept(String pwd) {
        // An exact, case-sensitive comparison with the stored password.
        if (!pwd.equals(PwdInstance.getInstance().getPwd())) {
            T.showShort(getContext(), getContext().getResources().getString(R.string.pwd_wrong));
            return false;
        }
        return true;
    }

    public interface Commit extends BleNameDialog.Commit {
    }
}
