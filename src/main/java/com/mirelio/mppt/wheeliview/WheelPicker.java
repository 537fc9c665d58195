/*
 * Wraps the platform NumberPicker as a list wheel. setData turns each item into a String and sets
 * the picker's range to 0 through size - 1, so a position is both the picker value and the list
 * index. setOnWheelChangeListener forwards the picker's value-change and scroll-state events to a
 * single listener.
 */
package com.mirelio.mppt.wheeliview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器, 用系统的 NumberPicker 滚动, 显示数据的 toString()
 */
public class WheelPicker extends NumberPicker {

    private List mData = new ArrayList();

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's inner text field from taking focus, so a tap does not start text
        // editing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(List data) {
        mData = data;
        String[] values = new String[data.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(data.get(i));
        }
        // 先去掉旧的显示值, setMaxValue 会把当前位置收进新的范围
        setDisplayedValues(null);
        // An empty list gives -1 here, which NumberPicker rejects with an
        // IllegalArgumentException.
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    public List getData() {
        return mData;
    }

    public void setSelectedItemPosition(int position) {
        // Setting the value from code does not fire the value-change listener; only the user's
        // scrolling does.
        setValue(position);
    }

    public int getCurrentItemPosition() {
        return getValue();
    }

    public void setOnWheelChangeListener(final OnWheelChangeListener listener) {
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onWheelSelected(newVal);
            }
        });
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                listener.onWheelScrollStateChanged(scrollState);
            }
        });
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
