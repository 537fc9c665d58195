/*
 * Base for dialogs that sit at the bottom of the screen. onCreate inflates the subclass's layout
 * from getLayoutId, then sizes the window, then calls init. Because of that order, init can
 * already find the views of that layout.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mirelio.mppt.R;

/**
 * 底部弹出的 dialog
 */
public abstract class BaseButtomDialog extends Dialog {

    public BaseButtomDialog(Context context) {
        super(context, R.style.normal_dialog2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setStyle();
        init();
    }

    private void setStyle() {
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams param = mWindow.getAttributes();
        // The dialog spans the full screen width, and its height follows its content.
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(param);
    }

    public abstract int getLayoutId();

    public abstract void init();
}
