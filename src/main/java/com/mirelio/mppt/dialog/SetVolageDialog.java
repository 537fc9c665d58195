/*
 * Shows a slider dialog for picking a voltage scaled by a voltage ratio, and reports the chosen
 * text to an OnComit callback. setMsg, called after onCreate, sets the scaled bounds from a type
 * code, the slider's size and its step size, then places the slider from an initial "…V" string.
 * The add/sub buttons read the current voltage back from the result text, step it, and move the
 * slider to match. Confirming returns that result text unchanged.
 */
package com.mirelio.mppt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirelio.mppt.R;
import com.mirelio.mppt.util.Utils;

public class SetVolageDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView mTextTitle, mTextMin, mTextMax, mTextResult;
    private SeekBar seekBar;
    /**
     * bar is the number of slider positions per ratio unit: 1 for whole-unit steps, 10 for tenth
     * steps.
     */
    private int max, min, bar, progress;
    private OnComit mOnComit;
    /**
     * The step applied by add/sub before scaling by the ratio. It matches the slider resolution
     * 1/bar.
     */
    private double addMin;
    private int mVoltageRatio;

    public SetVolageDialog(Context context, OnComit mOnComit) {
        super(context, R.style.normal_dialog2);
        this.mOnComit = mOnComit;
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

        this.setOnDismissListener(this);
    }

    /**
     * The volage argument must parse as a number once "V" is removed. Otherwise Double.parseDouble
     * throws NumberFormatException.
     */
    public void setMsg(int type, int title, int voltageRatio, String volage) {
        mTextTitle.setText(getContext().getResources().getString(title));

        this.mVoltageRatio = voltageRatio;

        // Type 3: 10 positions at bar 1 cover the 10 units from 5 to 15.
        if (type == 3) {
            min = (int) Utils.mul(5, voltageRatio);
            max = (int) Utils.mul(15, voltageRatio);
            seekBar.setMax(10);
            addMin = 1;
            bar = 1;
        } else {
            // Other types: 80 positions at bar 10 cover the 8 units from 7 to 15 in tenths.
            min = (int) Utils.mul(7, voltageRatio);
            max = (int) Utils.mul(15, voltageRatio);
            seekBar.setMax(80);
            addMin = 0.1;
            bar = 10;
        }

        mTextMin.setText(min + "");
        mTextMax.setText(max + "");
        mTextResult.setText(volage);

        // Turns the voltage's distance above min into ratio units, then into slider positions by
        // multiplying by bar.
        double temp = Utils.div(Double.parseDouble(volage.replace("V", "")) - min, voltageRatio, 1);
        this.progress = (int) (temp * bar);
        seekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores changes from setProgress calls, so the button handlers keep control of the text
        // they set.
        if (!seekBar.isPressed()) return;
        this.progress = progress;
        // Maps the position back to a voltage: position / bar, times the ratio, plus min, with "V"
        // appended.
        mTextResult.setText(Utils.mul(Utils.div(this.progress, bar, 1), mVoltageRatio) + min + "V");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.add:
                // The displayed text is the source of the current voltage, so it must always stay
                // in "<number>V" form.
                double vol = Double.parseDouble(mTextResult.getText().toString().replace("V", ""));
                // Stops at max. A press at max leaves both the text and the slider unchanged.
                if (vol >= max) {
                    return;
                }
                // Steps by addMin scaled by the ratio, then recomputes the slider position from
                // the new voltage.
                vol = Utils.add(vol, Utils.mul(addMin, mVoltageRatio), 1);
                double temp = Utils.div(vol - min, mVoltageRatio, 1) * bar;
                progress = (int) temp;
                seekBar.setProgress(progress);
                mTextResult.setText(vol + "V");
                break;
            case R.id.sub:
                vol = Double.parseDouble(mTextResult.getText().toString().replace("V", ""));
                // Stops at min, just as the add branch stops at max.
                if (vol <= min) {
                    return;
                }
                vol = Utils.sub(vol, Utils.mul(addMin, mVoltageRatio), 1);
                temp = Utils.div(vol - min, mVoltageRatio, 1) * bar;
                progress = (int) temp;
                seekBar.setProgress(progress);
                mTextResult.setText(vol + "V");
                break;
            case R.id.next:
                dismiss();
                // Passes the displayed string, "V" included, rather than a number.
                mOnComit.Comit(mTextResult.getText().toString());
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mOnComit.Dismiss();
    }

    public interface OnComit {
        void Comit(String result);

        void Dismiss();
    }
}
