/*
 * Reuses BleNameDialog with the dialog_pwd layout and the pwd field as its input, and adds no
 * accept check of its own.
 */
package com.mirelio.mppt.dialog;

import android.content.Context;

import com.mirelio.mppt.R;

/**
 * 修改密码 dialog (最多 16 个字符)
 */
public class PwdDialog extends BleNameDialog {

    public PwdDialog(Context context) {
        super(context, R.layout.dialog_pwd, R.id.pwd);
    }

    public interface Commit extends BleNameDialog.Commit {
    }
}
