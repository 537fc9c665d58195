/*
 * Shows a single wheel of five battery-type strings taken from Utils and reports the user's choice
 * through the OnItem listener. The wheel starts on the entry that matches the mode given to the
 * constructor. onCreate builds the list and wires the cancel and confirm views. Any dismissal,
 * whichever button caused it, also calls OnItem.Dismiss through the dialog's own dismiss listener.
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

public class BatteryDialog extends Dialog implements DialogInterface.OnDismissListener {

    WheelPicker wheelPicker;

    private OnItem mOnItem;
    private String mBatteryMode;

    public BatteryDialog(Context context,String batteryMode) {
        super(context, R.style.normal_dialog2);
        mBatteryMode = batteryMode;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        setOnDismissListener(this);
        List<String> list = new ArrayList<>();
        // Stays 0 when the given mode equals none of the five entries, including when it is null,
        // so the wheel then opens on the first entry.
        int position = 0;
        list.add(Utils.FLD);
        list.add(Utils.SEL);
        list.add(Utils.USE);
        list.add(Utils.LI);
        list.add(Utils.GEL);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(mBatteryMode)) {
                position = i;
                break;
            }
        }
        wheelPicker = findViewById(R.id.year);
        wheelPicker.setData(list);
        wheelPicker.setSelectedItemPosition(position);
        findViewById(R.id.cancle).setOnClickListener(view -> dismiss());
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnItem != null) {
                    // The picked string is read back from the wheel's own data at its current
                    // index, which is the same list built above.
                    String item = (String) wheelPicker.getData().get(wheelPicker.getCurrentItemPosition());
                    mOnItem.Item(item);
                }
            }
        });
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (mOnItem != null) {
            mOnItem.Dismiss();
        }

    }

    public void setOnItemListener(OnItem onItem) {
        this.mOnItem = onItem;
    }

    public interface OnItem {
        void Item(String string);

        void Dismiss();
    }
}
