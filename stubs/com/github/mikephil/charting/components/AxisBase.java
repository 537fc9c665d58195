// Replaces MPAndroidChart's AxisBase: keeps the axis minimum, label count and label formatter; the axis is not drawn.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float mAxisMinimum;
    private int mLabelCount = 6;
    private ValueFormatter mValueFormatter;

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /**
     * Stores any count, unlike MPAndroidChart, which clamps it to 2..25.
     */
    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /**
     * This setter and those below ignore their arguments here; MPAndroidChart stores them.
     */
    public void setAxisMaximum(float max) {}
    public void setDrawGridLines(boolean enabled) {}
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {}
    public void setTextSize(float size) {}
    public void setTextColor(int color) {}
    public void setGranularity(float granularity) {}
    public void setSpaceMin(float space) {}
}
