// Replaces MPAndroidChart's ComponentBase: a chart part (description, legend, axis) that can be turned off.
package com.github.mikephil.charting.components;

// This stand-in draws no chart parts, so turning one off changes nothing.
public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {}
}
