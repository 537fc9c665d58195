/*
 * Shows a chart tooltip from MPAndroidChart, built from a layout resource whose six text views are
 * looked up once by id and exposed through getters, so other code fills in their text. Redraws
 * only defer to the base marker, and the offset puts the marker centred just above the highlighted
 * point.
 */
package com.mirelio.mppt.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.mirelio.mppt.R;

public class MyMarkerView extends MarkerView {


    private TextView mTopDate;
    private TextView mData1;
    private TextView mData2;
    private TextView mData3;
    private TextView mData4;
    private TextView mData5;

    public MyMarkerView(Context context, int layoutResource) {
        // The super call inflates layoutResource first, so the lookups below need that layout to
        // hold these ids; a missing id leaves its field null.
        super(context, layoutResource);
        mTopDate = findViewById(R.id.date);
        mData1 = findViewById(R.id.textdata1);
        mData2 = findViewById(R.id.textdata2);
        mData3 = findViewById(R.id.textdata3);
        mData4 = findViewById(R.id.textdata4);
        mData5 = findViewById(R.id.textdata5);
    }

    public TextView getmTopDate() {
        return mTopDate;
    }

    public TextView getmData1() {
        return mData1;
    }

    public TextView getmData2() {
        return mData2;
    }

    public TextView getmData3() {
        return mData3;
    }

    public TextView getmData4() {
        return mData4;
    }

    public TextView getmData5() {
        return mData5;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // No text is set here, so the views keep whatever callers last wrote through the getters.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // With a width of 200 and a height of 80, the offset is (-100, -80), which puts the
        // marker's bottom centre on the touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
