// Replaces MPAndroidChart's BarChart: a chart holding BarData.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // places the data sets' bars side by side: the i-th entries of all sets form group i, the groups follow each other
    // from fromX, each groupSpace + n * (barWidth + barSpace) wide; a bar's x becomes its centre (bars are not drawn here)
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        // No chart refresh follows here, unlike MPAndroidChart, which calls notifyDataSetChanged
        // after grouping.
        List<IBarDataSet> sets = getData().getDataSets();
        float barWidth = getData().getBarWidth();
        float groupWidth = groupSpace + sets.size() * (barWidth + barSpace);
        for (int k = 0; k < sets.size(); k++) {
            List<? extends Entry> values = sets.get(k).getValues();
            for (int i = 0; i < values.size(); i++) {
                values.get(i).setX(fromX + i * groupWidth + groupSpace / 2 + k * (barWidth + barSpace) + barSpace / 2 + barWidth / 2);
            }
        }
    }
}
