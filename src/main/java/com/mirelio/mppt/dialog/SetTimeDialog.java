/*
 * Shows a slider dialog for picking a whole-number setting within a range chosen by a type code,
 * and reports the choice to an OnComit callback. The constructor stores the callback and a unit
 * label, onCreate binds the views, and setMsg then sets the range, unit and starting position. The
 * slider position is kept as an offset from min in progress. Slider drags and the add/sub buttons
 * all update that one field. Confirming reports progress + min.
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

public class SetTimeDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView mTextTitle, mTextMin, mTextMax, mTextResult;
    private SeekBar seekBar;
    /**
     * Bounds of the current range; they are set only in setMsg, and the slider's maximum is max -
     * min.
     */
    private int max, min;
    private OnComit mOnComit;
    /**
     * D_MIN is the unit label passed to the constructor; it is used only by the default branch of
     * setMsg.
     */
    private String D_MIN, unit;
    // offset from min, matching the seek bar position
    private int progress;

    public SetTimeDialog(Context context, String min, OnComit mOnComit) {
        super(context, R.style.normal_dialog2);
        this.mOnComit = mOnComit;
        this.D_MIN = min;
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
     * Must be called after onCreate, because the views it writes to are looked up there. The
     * parameter max is the initial value, not the upper bound, and it shadows the field.
     */
    public void setMsg(int type, int title, Object max) {
        mTextTitle.setText(getContext().getResources().getString(title));

        // Type 2 gives a 5..300 range with unit "s", but its initial text is shown without the
        // unit.
        if (type == 2) {
            min = 5;
            this.max = 300;
            unit = "s";
            mTextResult.setText(String.valueOf(max));
        } else if (type == 13) {
            min = 0;
            this.max = 200;
            unit = getContext().getResources().getString(R.string.Days);
            mTextResult.setText(max + unit);
        } else {
            min = 0;
            this.max = 600;
            unit = D_MIN;
            mTextResult.setText(max + unit);
        }

        // Worked example for type 2: the slider runs 0..295, so position 0 is 5 and position 295
        // is 300.
        seekBar.setMax(this.max - min);
        mTextMin.setText(min + "");
        mTextMax.setText(this.max + "");

        // A String value has the unit and any "V" removed before parsing. For example, "60s" with
        // min 5 gives progress 55. Text that fails to parse starts the slider at min.
        if (max instanceof String) {
            String temp = ((String) max).replace(unit, "");
            if (temp.contains("V")) {
                temp = temp.replace("V", "");
            }
            try {
                this.progress = Integer.parseInt(temp) - min;
            } catch (Exception e) {
                this.progress = 0;
            }
        } else {
            // A non-String value is cast to Integer here, so any other boxed type throws
            // ClassCastException.
            this.progress = ((int) max) - min;
        }
        seekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only touch-driven changes are handled. The setProgress calls in setMsg and onClick
        // therefore do not overwrite the text here.
        if (!seekBar.isPressed()) return;
        this.progress = progress;
        // The two ints are added before the unit is appended. For example, progress 55 with min 5
        // and unit "s" shows "60s".
        mTextResult.setText(this.progress + min + unit);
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
                // Stops at the slider's top position, max - min.
                if (progress >= max - min) {
                    return;
                }
                progress++;
                this.progress = progress;
                seekBar.setProgress(progress);
                mTextResult.setText(this.progress + min + unit);
                break;
            case R.id.sub:
                // Stops at position 0, which is the value min.
                if (progress <= 0) {
                    return;
                }
                progress--;
                this.progress = progress;
                seekBar.setProgress(progress);
                mTextResult.setText(this.progress + min + unit);
                break;
            case R.id.next:
                // Dismissing also runs onDismiss, so the Dismiss callback fires on this path as
                // well as on cancel.
                dismiss();
                mOnComit.Comit(this.progress + min);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every close, whether from cancel, confirm or another dismiss, so callers cannot
        // use Dismiss alone to tell a confirm from a cancel.
        mOnComit.Dismiss();
    }

    public interface OnComit {
        void Comit(int result);

        void Dismiss();
    }
}
