// Replaces MPAndroidChart's LineChart: a chart holding LineData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

/**
 * Offers only this constructor, unlike MPAndroidChart's LineChart, which has three.
 */
public class LineChart extends Chart<LineData> implements LineDataProvider {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
