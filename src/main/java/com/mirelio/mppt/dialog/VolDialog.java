/*
 * Shows a wheel picker of voltage choices built from a battery mode and a Min/Max pair,
 * preselecting the entry equal to initData. Confirming converts the selected label to an int and
 * passes both to the optional OnItem listener. Dismiss is reported on every close.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.mirelio.mppt.R;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.wheeliview.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class VolDialog extends Dialog implements DialogInterface.OnDismissListener {

    WheelPicker wheelPicker;
    private OnItem mOnItem;
    private String mBatteryMode, initData;
    /**
     * Min and Max are used only to build the list. The step count is (Max - Min) / 12.
     */
    private int MinMode, MaxMode;

    public VolDialog(Context context, String mBatteryMode, String initData, int Min, int Max) {
        super(context, R.style.normal_dialog2);
        this.mBatteryMode = mBatteryMode;
        this.initData = initData;
        this.MaxMode = Max;
        this.MinMode = Min;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);

        wheelPicker = findViewById(R.id.year);
        List<String> mList = new ArrayList<>();
        // For example, with Min 12 and Max 48 the loop runs 3 times, giving 12V, 24V and 36V, and
        // then 48V is added.
        if (Utils.LI.equals(mBatteryMode)) {
            for (int i = 1; i <= (MaxMode - MinMode) / 12; i++) {
                mList.add(MinMode * i + "V");
            }
            mList.add(MaxMode + "V");
        } else if (Utils.USE.equals(mBatteryMode)) {
            mList.add("AUTO");
            for (int i = 1; i <= (MaxMode - MinMode) / 12; i++) {
                mList.add(MinMode * i + "V");
            }
            mList.add(MaxMode + "V");
        } else {
            mList.add("AUTO");
        }
        // If no entry equals initData, the first entry is selected.
        int mSelect = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).equals(initData)) {
                mSelect = i;
                break;
            }
        }
        wheelPicker.setData(mList);
        wheelPicker.setSelectedItemPosition(mSelect);

        this.setOnDismissListener(this);

        findViewById(R.id.cancle).setOnClickListener(v -> dismiss());

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnItem != null) {
                    String data = (String) wheelPicker.getData().get(wheelPicker.getCurrentItemPosition());
                    int value;
                    // AUTO maps to 12. Otherwise the first two characters are parsed, so "24V"
                    // gives 24.
                    if ("AUTO".equals(data)) value = 12;
                    else value = Integer.parseInt(data.substring(0, 2));
                    mOnItem.Item(value, data);
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener is optional here, just as in the confirm handler.
        if (mOnItem != null) mOnItem.Dismiss();
    }

    public void setOnItemListener(OnItem mOnItem) {
        this.mOnItem = mOnItem;
    }

    public interface OnItem {
        void Item(int data, String data2);

        void Dismiss();
    }
}
