/*
 * Base activity for screens that share a title-less window, a status-bar icon helper and one
 * reusable loading dialog. showDialog creates the MProgressDialog lazily on first use and reuses
 * it afterwards. closeDialog dismisses the dialog but keeps the instance. The
 * cancel-on-outside-touch setting is reapplied on each show and reset on close.
 */
package com.mirelio.mppt.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.mirelio.mppt.loadingdialog.MProgressDialog;

public class BActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before a content view is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * setSystemUiVisibility replaces all flags. true asks for the light-status-bar (dark icons)
     * style, and false resets to LAYOUT_STABLE alone, clearing that style.
     */
    public void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public MProgressDialog mLoadingDialog;
    private boolean isCancelable=false;


    public final void showDialog() {
        showDialog(false);
    }

    /**
     * isCancelable controls only whether a touch outside the dialog dismisses it. The no-argument
     * overload passes false.
     */
    public final void showDialog(boolean isCancelable) {
        this.isCancelable=isCancelable;
        // If the constructor throws, the field stays null and the next call tries again. Errors
        // while showing are swallowed.
        if (mLoadingDialog == null) {
            try {
                mLoadingDialog = new MProgressDialog(this);
                mLoadingDialog.setCanceledOnTouchOutside(this.isCancelable);
                mLoadingDialog.showNoText();
            } catch (Exception e) {
            }
        } else {
            mLoadingDialog.setCanceledOnTouchOutside(this.isCancelable);
            mLoadingDialog.showNoText();
        }
    }

    /**
     * The dialog is dismissed, not released, so the next showDialog reuses the same instance.
     */
    public final void closeDialog() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            isCancelable = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
