// Replaces MPAndroidChart's BarChart: a chart holding BarData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // places the data sets' bars side by side for drawing; bars are not drawn here and keep their x (the day)
    public void groupBars(float fromX, float groupSpace, float barSpace) {
    }
}
