/*
 * Loading dialog showing only a spinner. Its layout is set in onCreate, and showNoText just calls
 * show, so both calls behave the same.
 */
package com.mirelio.mppt.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.mirelio.mppt.R;

/**
 * 加载中 dialog (只有转圈)
 */
public class MProgressDialog extends Dialog {

    public MProgressDialog(Context context) {
        super(context, R.style.normal_dialog2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
    }

    public void showNoText() {
        show();
    }
}
