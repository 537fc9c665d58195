// Replaces MPAndroidChart's IBarDataSet: a bar series' data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet extends IDataSet {
}
