// Replaces MPAndroidChart's DataSet: a data set's entries (label and colours are for drawing, not kept).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class DataSet<E extends Entry> implements IDataSet {
    private final List<E> mValues;

    public DataSet(List<E> values, String label) {
        mValues = values;
    }

    @Override
    public List<E> getValues() {
        return mValues;
    }

    public void setColor(int color) {}
    public void setDrawValues(boolean enabled) {}
}
