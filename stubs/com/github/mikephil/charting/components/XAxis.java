// Replaces MPAndroidChart's XAxis.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * Ignored here; MPAndroidChart stores the position.
     */
    public void setPosition(XAxisPosition position) {}

    public enum XAxisPosition {
        BOTTOM
    }
}
