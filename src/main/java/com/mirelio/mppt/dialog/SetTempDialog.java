/*
 * Lets the user choose an integer from 3 to 5 with a seek bar and plus and minus buttons, shows it
 * as a millivolt-per-degree text, and returns it through OnComit. The seek bar holds an offset
 * from min, so progress 0 to 2 maps to 3 to 5. setMsg must be called after the dialog is created
 * because it writes to the views found in onCreate. Every dismissal calls OnComit.Dismiss.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirelio.mppt.R;

public class SetTempDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView mTextTitle;
    private TextView mTextMin;
    private TextView mTextMax;
    private TextView mTextResult;
    private int min;
    private int max;
    private int progress;
    private SeekBar seekBar;
    private OnComit mOnComit;

    public SetTempDialog(Context context, OnComit onComit1) {
        super(context, R.style.normal_dialog2);
        this.mOnComit = onComit1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_setvolage);
        mTextTitle = findViewById(R.id.title);
        mTextMin = findViewById(R.id.min);
        mTextMax = findViewById(R.id.max);
        mTextResult = findViewById(R.id.text);
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.sub).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.cancle).setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        setOnDismissListener(this);
    }


    /**
     * text must be a String whose second character is the current digit, so "-4Mv/2V/℃" gives 4
     * and progress 1. A non-digit there gives progress 0. The first setMax is replaced by max -
     * min, which is 2.
     */
    public void setMsg(int title, Object text) {
        seekBar.setMax(3);
        Resources resources = getContext().getResources();
        mTextTitle.setText(resources.getString(title));
        min = 3;
        max = 5;
        mTextResult.setText(String.valueOf(text));
        seekBar.setMax(max - min);
        mTextMin.setText(min + "");
        mTextMax.setText(max + "");
        String s =((String) text).substring(1, 2);
        try {
            progress = Integer.parseInt(s) - min;
        } catch (Exception e) {
            progress = 0;
        }


        seekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Ignores changes the code makes through setProgress, which happen while the bar is not
        // pressed, so only the user's drags rewrite progress and the text.
        if (!seekBar.isPressed()) {
            return;
        }
        progress = i;
        mTextResult.setText("-" + (progress+min) + "Mv" + "/2V/℃");

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sub:
                // The buttons keep the value within min and max; at 5, for example, the add button
                // does nothing.
                if (progress+min <= min) return;
                progress--;
                mTextResult.setText("-" + (progress+min) + "Mv/2V/℃");
                seekBar.setProgress(progress);
                break;
            case R.id.add:
                if (progress+min >= max) return;
                progress++;
                mTextResult.setText("-" + (progress+min) + "Mv/2V/℃");
                seekBar.setProgress(progress);
                break;
            case R.id.cancle:
                dismiss();
                break;
            case R.id.next:
                dismiss();
                // Returns the actual value, progress plus min, not the seek bar offset.
                mOnComit.Comit(progress+min);
                break;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        mOnComit.Dismiss();
    }

    public interface OnComit {
        void Comit(int i);

        void Dismiss();
    }
}
