/*
 * Lets the user choose a load-output setting with two wheels and returns it as one integer code.
 * The first wheel lists five mode labels. The second is refilled by setValueData whenever the mode
 * changes and holds either a single fixed code or the hour values 1 to 14. setItem performs the
 * reverse mapping from a stored code to wheel positions. Confirm reports the selected code through
 * OnLoadComit, and every dismissal calls its Dismiss.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirelio.mppt.R;
import com.mirelio.mppt.wheeliview.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class LoadDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    WheelPicker value;
    WheelPicker mode;
    List<String> listmode = new ArrayList<>();
    List<Integer> listvalue = new ArrayList<>();
    private TextView mTextCancle;
    Context context;
    private OnLoadComit mOnLoadComit;

    public LoadDialog(Context context) {
        super(context, R.style.normal_dialog2);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_money_load);
        mTextCancle = findViewById(R.id.cancle);
        mTextCancle.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        mode = findViewById(R.id.year);
        value = findViewById(R.id.month);
        setMode();
        setValue();


        mode.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelSelected(int i) {
                setValue();
            }
        });

        value.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelSelected(int i) {

            }
        });
        setOnDismissListener(this);
    }


    private void setMode() {
        listmode.clear();
        Resources resources = getContext().getResources();
        listmode.add(resources.getString(R.string.Dusk_to_Dawn));
        listmode.add(resources.getString(R.string.Manual));
        listmode.add(resources.getString(R.string.Debugging));
        listmode.add(resources.getString(R.string.Always_On));
        listmode.add(resources.getString(R.string.Light_hours3));
        mode.setData(listmode);
        mode.setSelectedItemPosition(0);
    }

    /**
     * After new data the value wheel returns to its first entry, so changing mode never keeps an
     * index from the previous list.
     */
    private void setValue() {
        setValueData();
        value.setSelectedItemPosition(0);
    }

    private void setValueData() {
        listvalue.clear();
        // Maps mode index to codes: 0 gives 0, 1 gives 15, 2 gives 16, 3 gives 17, and 4 gives the
        // list 1 to 14, so every code is unique across modes.
        switch (mode.getCurrentItemPosition()) {
            case 0:
                listvalue.add(0);
                break;
            case 1:
                listvalue.add(15);
                break;
            case 2:
                listvalue.add(16);
                break;
            case 3:
                listvalue.add(17);
                break;
            case 4:
                for (int i = 1; i <= 14; i++) {
                    listvalue.add(i);
                }
                break;
        }
        value.setData(listvalue);
    }

    /**
     * Needs the wheels from onCreate, so call it only after the dialog has been shown. Codes 0,
     * 15, 16 and 17 select their fixed modes; anything else is taken as hours. For example, 6
     * selects the fifth mode and value index 5, which holds 6. This assumes the code lies in 1 to
     * 14.
     */
    public void setItem(int item){
       if (item==0){
           mode.setSelectedItemPosition(0);
           // The value list is rebuilt here so it matches the new mode before its index is set.
           setValueData();
           value.setSelectedItemPosition(0);
       }else if (item==15){
           mode.setSelectedItemPosition(1);
           setValueData();
           value.setSelectedItemPosition(0);
       }else if (item==16){
           mode.setSelectedItemPosition(2);
           setValueData();
           value.setSelectedItemPosition(0);
       }else if (item==17){
           mode.setSelectedItemPosition(3);
           setValueData();
           value.setSelectedItemPosition(0);
       }else{
           mode.setSelectedItemPosition(4);
           setValueData();
           value.setSelectedItemPosition(item-1);
       }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.next:
                dismiss();
                if (mOnLoadComit != null) {

                    // Reports the code stored at the wheel's index, not the index itself.
                    mOnLoadComit.Load(listvalue.get(value.getCurrentItemPosition()));

                }
                break;
        }
    }


    public void setOnLoadComitListener(OnLoadComit onLoadComit) {
        this.mOnLoadComit = onLoadComit;
    }

    public interface OnLoadComit {
        void Load(int value);

        void Dismiss();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mOnLoadComit.Dismiss();
    }
}
