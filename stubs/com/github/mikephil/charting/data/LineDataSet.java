// Replaces MPAndroidChart's LineDataSet: the entries of one line (line and fill styling is for drawing, not kept).
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    /**
     * Every setter below ignores its argument here, unlike MPAndroidChart, where each stores a
     * drawing setting.
     */
    public void setDrawIcons(boolean enabled) {}
    public void setDrawCircles(boolean enabled) {}
    public void setMode(Mode mode) {}
    public void setCircleColor(int color) {}
    public void setLineWidth(float width) {}
    public void setCircleRadius(float radius) {}
    public void setDrawCircleHole(boolean enabled) {}
    public void setFormLineWidth(float width) {}
    public void setFormLineDashEffect(DashPathEffect effect) {}
    public void setFormSize(float size) {}
    public void setValueTextSize(float size) {}
    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) {}
    public void setDrawFilled(boolean filled) {}
    public void setFillFormatter(IFillFormatter formatter) {}
    public void setFillDrawable(Drawable drawable) {}

    /**
     * Only LINEAR here; MPAndroidChart also has stepped and Bezier modes.
     */
    public enum Mode {
        LINEAR
    }
}
