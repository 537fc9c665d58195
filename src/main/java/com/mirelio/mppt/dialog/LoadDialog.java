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
    WheelPicker month;//month
    WheelPicker year;//year
    List<String> listyear = new ArrayList<>();
    List<Integer> listmonth = new ArrayList<>();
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
        year = findViewById(R.id.year);
        month = findViewById(R.id.month);
        setYear();
        setMonth();


        year.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelSelected(int i) {
                setMonth();
            }
        });

        month.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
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


    private void setYear() {
        listyear.clear();
        Resources resources = getContext().getResources();
        listyear.add(resources.getString(R.string.Dusk_to_Dawn));
        listyear.add(resources.getString(R.string.Manual));
        listyear.add(resources.getString(R.string.Debugging));
        listyear.add(resources.getString(R.string.Always_On));
        listyear.add(resources.getString(R.string.Light_hours3));
        year.setData(listyear);
        year.setSelectedItemPosition(0);
    }

    private void setMonth() {
        setMonthData();
        month.setSelectedItemPosition(0);
    }

    private void setMonthData() {
        listmonth.clear();
        switch (year.getCurrentItemPosition()) {
            case 0:
                listmonth.add(0);
                break;
            case 1:
                listmonth.add(15);
                break;
            case 2:
                listmonth.add(16);
                break;
            case 3:
                listmonth.add(17);
                break;
            case 4:
                for (int i = 1; i <= 14; i++) {
                    listmonth.add(i);
                }
                break;
        }
        month.setData(listmonth);
    }

    public void setItem(int item){
       if (item==0){
           year.setSelectedItemPosition(0);
           setMonthData();
           month.setSelectedItemPosition(0);
       }else if (item==15){
           year.setSelectedItemPosition(1);
           setMonthData();
           month.setSelectedItemPosition(0);
       }else if (item==16){
           year.setSelectedItemPosition(2);
           setMonthData();
           month.setSelectedItemPosition(0);
       }else if (item==17){
           year.setSelectedItemPosition(3);
           setMonthData();
           month.setSelectedItemPosition(0);
       }else{
           year.setSelectedItemPosition(4);
           setMonthData();
           month.setSelectedItemPosition(item-1);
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

                    mOnLoadComit.Load(listmonth.get(month.getCurrentItemPosition()));

                }
                break;
        }
    }


    public void setOnLoadComitListener(OnLoadComit onLoadComit) {
        this.mOnLoadComit = onLoadComit;
    }

    public interface OnLoadComit {
        void Load(int month);

        void Dismiss();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mOnLoadComit.Dismiss();
    }
}
