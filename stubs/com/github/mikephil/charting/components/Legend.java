// Replaces MPAndroidChart's Legend: the chart's legend (not drawn by this stand-in).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public void setForm(LegendForm form) {}

    public enum LegendForm {
        NONE
    }
}
