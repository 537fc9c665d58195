// Replaces MPAndroidChart's ILineDataSet: a line's data set.
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet extends IDataSet {
}
