/*
 * Privacy-policy dialog that can only be left through its two buttons, because
 * setCancelable(false) disables back-key and outside-tap dismissal. Each button first dismisses
 * the dialog and then reports the choice to the registered OnPItem. The cancle button passes false
 * and the next button passes true.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mirelio.mppt.R;

/**
 * 隐私政策 dialog
 */
public class PrivDialog extends Dialog {

    /**
     * Must be set through setOnPItemListener before either button is tapped, because both click
     * handlers call it.
     */
    private OnPItem mOnPItem;

    public PrivDialog(Context context) {
        super(context, R.style.normal_dialog2);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_priv);
        BleNameDialog.setStyle(getWindow());

        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnPItem.Item(false);
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mOnPItem.Item(true);
            }
        });
    }

    public void setOnPItemListener(OnPItem onPItem) {
        this.mOnPItem = onPItem;
    }

    public interface OnPItem {
        void Item(boolean isClose);
    }
}
