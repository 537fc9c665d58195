// Replaces MPAndroidChart's LineDataProvider: a chart that shows lines (LineChart).
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
