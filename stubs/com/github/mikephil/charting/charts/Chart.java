// Replaces MPAndroidChart's Chart base (line and bar charts): keeps data, axes, marker and listener; a tap selects the nearest x.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

// Only the selected value's marker is drawn; lines, bars, axes and animations are not.
public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    private T mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private MarkerView mMarker;
    private OnChartValueSelectedListener mListener;
    private boolean mTouchEnabled = true;
    private Highlight mHighlight;
    private float mTapX, mTapY;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * These setters and animate calls ignore their arguments here. In MPAndroidChart they set
     * offsets, zoom and drag gestures and the visible x range, and run animations.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {}
    public void setScaleEnabled(boolean enabled) {}
    public void setDragEnabled(boolean enabled) {}
    public void setPinchZoom(boolean enabled) {}
    public void setDoubleTapToZoomEnabled(boolean enabled) {}
    public void setDrawGridBackground(boolean enabled) {}
    public void setVisibleXRange(float minXRange, float maxXRange) {}
    public void animateX(int durationMillis) {}
    public void animateXY(int durationMillisX, int durationMillisY) {}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mTapX = event.getX();
            mTapY = event.getY();
            performClick();
        }
        return mTouchEnabled;
    }

    // the tap's x, mapped across the width over the data's x range, selects the nearest entry
    @Override
    public boolean performClick() {
        super.performClick();
        if (!mTouchEnabled) {
            return false;
        }
        Entry nearest = null;
        int setIndex = 0;
        if (mData != null) {
            List<? extends IDataSet> sets = mData.getDataSets();
            float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
            for (IDataSet set : sets) {
                for (Entry e : set.getValues()) {
                    min = Math.min(min, e.getX());
                    max = Math.max(max, e.getX());
                }
            }
            // Example: width 400, data x from 0 to 20 and a tap at 100 give x 5, so the entry
            // nearest x 5 is chosen. MPAndroidChart maps the tap through its axis transform and
            // content offsets instead.
            float x = min + mTapX / getWidth() * (max - min);
            for (int i = 0; i < sets.size(); i++) {
                for (Entry e : sets.get(i).getValues()) {
                    if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                        nearest = e;
                        setIndex = i;
                    }
                }
            }
        }
        if (nearest == null) {
            mHighlight = null;
            if (mListener != null) {
                mListener.onNothingSelected();
            }
        } else {
            // Tapping the same value again selects it again here, whereas MPAndroidChart treats a
            // repeated tap as a deselect.
            mHighlight = new Highlight(nearest.getX(), nearest.getY(), setIndex);
            if (mListener != null) {
                mListener.onValueSelected(nearest, mHighlight);
            }
            if (mMarker != null) {
                mMarker.refreshContent(nearest, mHighlight);
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHighlight != null && mMarker != null) {
            // The marker is drawn at the tap point, while MPAndroidChart places it at the selected
            // value's position.
            mMarker.draw(canvas, mTapX, mTapY);
        }
    }
}
