/*
 * Shows seven days of five device readings as a line chart or a grouped bar chart, with a date
 * picker and previous and next buttons that move the window. A date change rebuilds seven request
 * strings in setMsg, passes each to mOnSendMsg and keeps them in mListCommand. setData later
 * matches each reply string against that list to learn which day slot its five values belong to.
 * The five series lists are shared by both chart builders and by the marker popup, and the check
 * boxes decide which series are drawn and which set the y scale. Only the reply to the last
 * request, for the selected date itself, calls closeDialog and redraws.
 */
package com.mirelio.mppt.fragment;

import android.content.res.Resources;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.mirelio.mppt.R;
import com.mirelio.mppt.dialog.DateDialog;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.view.AxisValueFormatter;
import com.mirelio.mppt.view.CenteredImageSpan;
import com.mirelio.mppt.view.LocalEm;
import com.mirelio.mppt.view.MyMarkerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles its own clicks, chart point selection and check box toggles; isLineChart decides which
 * of the two charts each redraw path rebuilds.
 */
public class HistoryFragment extends BFragment implements View.OnClickListener, OnChartValueSelectedListener, CompoundButton.OnCheckedChangeListener {
    private TextView mTextTitle1, mTextTitle2;//title
    private TextView mTextDate;//时间
    private TextView mText1, mText2, mText3;//标题文字
    private ImageView mRadioImage1, mRadioImage2;//折线图,柱状图
    private TextView mTextDays;//总天数
    private TextView mTextTagDay;
    private TextView mTextF;
    private TextView mTextFa;

    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5;// ckbox


    /**
     * Day-month-year format for mDate; every date step parses and formats through this one
     * instance, and getStrMonth splits mDate on '-', so mDate must keep this shape.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Month/day format used only for the marker popup heading.
     */
    private SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM/dd");
    private DateDialog mDateDialog;


    private LineChart chart;
    /**
     * One marker popup shared by both charts; setChartData and setBarData rebind it to whichever
     * chart they rebuild.
     */
    private MyMarkerView mMyMarkerView;

    /**
     * Views from the marker's layout, kept here so setWinData can fill them directly.
     */
    private TextView mTopDate;
    private TextView mData1;
    private TextView mData2;
    private TextView mData3;
    private TextView mData4;
    private TextView mData5;


    /**
     * Per-day values for the five series, seven slots each: index 0 is six days before mDate and
     * index 6 is mDate itself, the same order as mListCommand. The first three hold whole numbers,
     * the last two floats scaled in setData.
     */
    private List<Integer> mList1 = new ArrayList<>();
    private List<Integer> mList2 = new ArrayList<>();
    private List<Integer> mList3 = new ArrayList<>();
    private List<Float> mList4 = new ArrayList<>();
    private List<Float> mList5 = new ArrayList<>();
    private List<String> mListCommand = new ArrayList<>();//记录发送的历史记录命令
    /**
     * Total day count as last formatted by setDays, kept as text so resh can rebuild the label
     * after a language change.
     */
    private String alldays = "0";

    private boolean isLineChart = true;//是否是线状图

    private int datatype;//0 日历加载 1 加载前一天 2 加载后一天
    private String mDate;//日期

    /**
     * Days in the window; the chart loops read indices 0 to MaxDays - 1 from lists that initList
     * and setMsg fill with exactly seven entries, so it cannot exceed seven.
     */
    private int MaxDays = 7;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    /**
     * Wires views and listeners, then draws an all-zero line chart. Order matters: mDate must be
     * set before getStrMonth and before either chart builds its AxisValueFormatter, and initList
     * must run before setChartData because the builders read seven entries from each list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTextTagDay = view.findViewById(R.id.tagday);

        // The tag label's bottom margin takes one of two dimensions, chosen by Utils.isPad.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTextTagDay.getLayoutParams();
        if (Utils.isPad(getContext())) {
            layoutParams.bottomMargin = Utils.dip2px(getContext(), getResources().getDimension(R.dimen.dp_2));
        } else {
            layoutParams.bottomMargin = Utils.dip2px(getContext(), getResources().getDimension(R.dimen.sp_5_5));
        }

        mTextTitle1 = view.findViewById(R.id.title_1);
        mTextTitle2 = view.findViewById(R.id.title_2);
        initTitle();


        mTextDate = view.findViewById(R.id.date);
        mText1 = view.findViewById(R.id.text1);
        mText2 = view.findViewById(R.id.text2);
        mText3 = view.findViewById(R.id.text3);

        mTextDays = view.findViewById(R.id.days);
        // Shows zero days until setDays supplies the real total.
        mTextDays.setText("0" + getResources().getString(R.string.Days));

        mTextF = view.findViewById(R.id.fangdian);
        mTextFa = view.findViewById(R.id.fadian);

        checkBox1 = view.findViewById(R.id.checkbox1);
        checkBox2 = view.findViewById(R.id.checkbox2);
        checkBox3 = view.findViewById(R.id.checkbox3);
        checkBox4 = view.findViewById(R.id.checkbox4);
        checkBox5 = view.findViewById(R.id.checkbox5);

        checkBox1.setOnCheckedChangeListener(this);
        checkBox2.setOnCheckedChangeListener(this);
        checkBox3.setOnCheckedChangeListener(this);
        checkBox4.setOnCheckedChangeListener(this);
        checkBox5.setOnCheckedChangeListener(this);

        mRadioImage1 = view.findViewById(R.id.radio1);
        mRadioImage2 = view.findViewById(R.id.radio2);

        mRadioImage1.setOnClickListener(this);
        mRadioImage2.setOnClickListener(this);

        mTextDate.setOnClickListener(this);

        view.findViewById(R.id.up).setOnClickListener(this);
        view.findViewById(R.id.next).setOnClickListener(this);

        // The window ends on today by default.
        mDate = simpleDateFormat.format(new Date());
        mTextDate.setText(getStrMonth());

        chart = getView().findViewById(R.id.chart1);
        // The marker's text views are kept in fields so setWinData can fill them without going
        // back through the marker.
        mMyMarkerView = new MyMarkerView(getContext(), R.layout.chart_markview);
        mTopDate = mMyMarkerView.getmTopDate();
        mData1 = mMyMarkerView.getmData1();
        mData2 = mMyMarkerView.getmData2();
        mData3 = mMyMarkerView.getmData3();
        mData4 = mMyMarkerView.getmData4();
        mData5 = mMyMarkerView.getmData5();

        initList();
        initchart();
        setChartData();

        // The bar chart is looked up after the first line draw; setChartData touches only the line
        // chart, so that draw does not need it.
        mBarChart = view.findViewById(R.id.record_barchart);
        initBarChart();
    }

    /**
     * Appends seven zeros to each series list without clearing them, so a caller that reuses the
     * lists, as clearChartData does, must clear first or the lists grow past seven while slot
     * indexes keep pointing at the old zeros.
     */
    private void initList() {
        Integer integer0 = 0;
        for (int i = 0; i < 7; i++) {

            mList1.add(integer0);
            mList2.add(integer0);
            mList3.add(integer0);
            mList4.add(0F);
            mList5.add(0F);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date:
                // A new dialog is built on each tap, seeded with the current mDate; the listener
                // applies the chosen date only while isConnect() holds, so a pick made while
                // disconnected leaves the old date and data in place.
                mDateDialog = new DateDialog(getContext());
                mDateDialog.setSimpleDateFormat(simpleDateFormat, mDate);
                mDateDialog.show();
                mDateDialog.setOnDateCommitListener(new DateDialog.OnDateCommit() {
                    @Override
                    public void DateCommit(String date, String strdate) {
                        if (isConnect() == false) {
                            return;
                        }
                        mDate = date;
                        mTextDate.setText(strdate);
                        datatype = 0;
                        showDialog();
                        setMsg();
                    }
                });
                break;
            case R.id.up:
                if (isConnect() == false) {
                    return;
                }
                // Steps one calendar day back. The 200L literal keeps the product in long: 200 *
                // 24 * 3600 * 1000 is 17,280,000,000, past the int range. If the new date lies
                // more than 200 days before now, the out_history string goes to T and the method
                // returns with mDate unchanged.
                try {
                    long timeStamp = getDate(-1).getTime();
                    long timeSp1 = new Date().getTime() - timeStamp;
                    if (timeSp1 > 200L * 24 * 3600 * 1000) {
                        T.showShort(getContext(), getResources().getString(R.string.out_history));
                        return;
                    }
                    mDate = simpleDateFormat.format(new Date(timeStamp));
                    mTextDate.setText(getStrMonth());
                    datatype = 1;
                    showDialog();
                    setMsg();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.next:
                if (isConnect() == false) {
                    return;
                }
                try {
                    // Steps one day forward, refusing a date whose midnight lies after the current
                    // time: from today, tomorrow's midnight is still ahead and is refused, while
                    // from yesterday, today's midnight has passed and is allowed.
                    long timeStamp = getDate(1).getTime();
                    long timeSp1 = timeStamp - new Date().getTime();
                    if (timeSp1 > 0) {
                        T.showLong(getContext(), getResources().getString(R.string.out_history));
                        return;
                    }
                    showDialog();
                    datatype = 2;
                    mDate = simpleDateFormat.format(new Date(timeStamp));
                    mTextDate.setText(getStrMonth());
                    setMsg();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            // Switching chart type swaps visibility and icons and rebuilds the newly shown chart
            // from the current lists; no request is sent.
            case R.id.radio1:
                isLineChart = true;
                chart.setVisibility(View.VISIBLE);
                mBarChart.setVisibility(View.GONE);
                mRadioImage1.setImageResource(R.mipmap.icon_chart_columnar_normal);
                mRadioImage2.setImageResource(R.mipmap.icon_chart_line_normal_2);
                setChartData();
                break;
            case R.id.radio2:
                isLineChart = false;
                chart.setVisibility(View.GONE);
                mBarChart.setVisibility(View.VISIBLE);
                mRadioImage1.setImageResource(R.mipmap.icon_chart_columnar_select2);
                mRadioImage2.setImageResource(R.mipmap.icon_chart_line_select);
                setBarData();
                break;
        }

    }

    //设置的坐标及样式
    private void initBarChart() {
        // Zoom is fixed and there is no legend or description; the extra bottom offset leaves room
        // under the x labels.
        mBarChart.setScaleEnabled(false);
        mBarChart.setOnChartValueSelectedListener(this);
        mBarChart.setDoubleTapToZoomEnabled(false);
        mBarChart.setExtraOffsets(0,0,0,17.6f);

        mBarChart.getXAxis().setDrawGridLines(false);
        mBarChart.getDescription().setEnabled(false);
        mBarChart.getLegend().setEnabled(false);
        mBarChart.animateXY(2500, 2500);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_10)));
        xAxis.setTextColor(ContextCompat.getColor(getContext(),R.color.color_474c55));
        xAxis.setGranularity(1f);
        // This formatter gets mDate at setup only; setBarData replaces it on each redraw so the
        // labels follow date changes.
        xAxis.setValueFormatter(new AxisValueFormatter(mDate, simpleDateFormat));

        YAxis axisRight = mBarChart.getAxisRight();
        axisRight.setEnabled(false);
        YAxis axisLeft = mBarChart.getAxisLeft();
        axisLeft.setTextSize(getContext().getResources().getDimension(R.dimen.dp_4));
        axisLeft.enableGridDashedLine(10, 10, 0);
        axisLeft.setDrawGridLines(true);
        axisLeft.setTextColor(ContextCompat.getColor(getContext(),R.color.color_474c55));
    }


    // 根据dataset设置每组柱形图的样式
    private BarDataSet getBarDataSet(List<BarEntry> yValue, int color) {
        // Values are not drawn on the bars, and the empty label goes with the disabled legend.
        BarDataSet set1 = new BarDataSet(yValue, "");//显示柱形图每一组
        set1.setDrawValues(false);
        set1.setColor(ContextCompat.getColor(getContext(), color));
        return set1;
    }


    /**
     * Assigned in onViewCreated after the first line chart draw.
     */
    private BarChart mBarChart;//柱状图

    //设置柱状图数据
    private void setBarData() {
        // Clears old data, then installs a formatter built with the current mDate so the axis
        // labels track the selected window.
        mBarChart.clear();
        mBarChart.getXAxis().setValueFormatter(new AxisValueFormatter(mDate, simpleDateFormat));

        // Both charts share one marker, so it is rebound to the bar chart before each bar draw.
        mMyMarkerView.setChartView(mBarChart);
        mBarChart.setMarker(mMyMarkerView);
        ArrayList<BarEntry> yValue1 = new ArrayList<>();
        // Max and Min track only checked series; Min starts at Float.MAX_VALUE so the first
        // checked value replaces it. With no box checked, Max stays 0 and setYMax falls back to a
        // 0 to 1 axis.
        float Max = 0F;
        float Min = Float.MAX_VALUE;
        float daynum = 0.0f;
        // daynum gives x positions 0 to 6, one per day slot, oldest first; each of the five loops
        // restarts it at 0 so all series share the same x values.
        for (int i = 1; i <= MaxDays; i++) {
            float val = mList1.get(i - 1);
            if (checkBox1.isChecked()) {
                if (Max < val) {
                    Max = val;
                }
                if (Min > val) {
                    Min = val;
                }
            }
            yValue1.add(new BarEntry(daynum, val));//第1组
            daynum = daynum + 1;
        }

        ArrayList<BarEntry> yValue2 = new ArrayList<>();
        daynum = 0.0f;
        for (int i = 1; i <= MaxDays; i++) {
            float val = mList2.get(i - 1);
            if (checkBox2.isChecked()) {
                if (Max < val) {
                    Max = val;
                }
                if (Min > val) {
                    Min = val;
                }
            }
            yValue2.add(new BarEntry(daynum, val));//第2组
            daynum = daynum + 1;
        }

        ArrayList<BarEntry> yValue3 = new ArrayList<>();
        daynum = 0.0f;
        for (int i = 1; i <= MaxDays; i++) {//第3组
            float val = mList3.get(i - 1);
            if (checkBox3.isChecked()) {
                if (Max < val) {
                    Max = val;
                }
                if (Min > val) {
                    Min = val;
                }
            }
            yValue3.add(new BarEntry(daynum, val));
            daynum = daynum + 1;
        }

        ArrayList<BarEntry> yValue4 = new ArrayList<>();
        daynum = 0.0f;
        for (int i = 1; i <= MaxDays; i++) {//第4组
            float val = mList4.get(i - 1);
            if (checkBox4.isChecked()) {
                if (Max < val) {
                    Max = val;
                }
                if (Min > val) {
                    Min = val;
                }
            }
            yValue4.add(new BarEntry(daynum, val));
            daynum = daynum + 1;
        }

        ArrayList<BarEntry> yValue5 = new ArrayList<>();
        daynum = 0.0f;
        for (int i = 1; i <= MaxDays; i++) {//第5组
            float val = mList5.get(i - 1);
            if (checkBox5.isChecked()) {
                if (Max < val) {
                    Max = val;
                }
                if (Min > val) {
                    Min = val;
                }
            }
            yValue5.add(new BarEntry(daynum, val));
            daynum = daynum + 1;
        }

        // Only Max shapes the scale; setYMax keeps the bottom at 0 whatever Min is.
        setYMax(mBarChart.getAxisLeft(), Max, Min);

        BarDataSet set1 = getBarDataSet(yValue1, R.color.color_7d5953);//第1组

        BarDataSet set2 = getBarDataSet(yValue2, R.color.color_f06823);//第2组

        BarDataSet set3 = getBarDataSet(yValue3, R.color.color_facd35);//第3组

        BarDataSet set4 = getBarDataSet(yValue4, R.color.color_74d3f1);//第4组

        BarDataSet set5 = getBarDataSet(yValue5, R.color.color_376fa6);//第5组

        // Sets are added in order 1 to 5, only for checked boxes; an unchecked series is built but
        // never shown.
        List<IBarDataSet> mBarDataSet = new ArrayList<>();
        if (checkBox1.isChecked()) {
            mBarDataSet.add(set1);
        }
        if (checkBox2.isChecked()) {
            mBarDataSet.add(set2);
        }
        if (checkBox3.isChecked()) {
            mBarDataSet.add(set3);
        }
        if (checkBox4.isChecked()) {
            mBarDataSet.add(set4);
        }
        if (checkBox5.isChecked()) {
            mBarDataSet.add(set5);
        }
        BarData mBarData = new BarData(mBarDataSet);
        mBarChart.setData(mBarData);
        // With n visible sets each group must span exactly one x unit to stay on its day: width is
        // groupSpace + n * (barWidth + barSpace). For n = 2, barWidth is 0.4 - 0.01 = 0.39, so 0.2
        // + 2 * 0.40 = 1.0, and starting at -0.5 centres the first group on x = 0.
        if (mBarDataSet.size() > 1) {
            /*
             * 设置动态宽度
             * 柱形图宽度 = 0.8/n
             */
            float barWidth = (float) (0.8 / mBarDataSet.size());
            mBarData.setBarWidth((float) (barWidth - 0.01));//设置每根柱子宽度
            //组间宽度 0.2，每组宽度 = 组间宽度 + n*(柱宽+柱间距) = 1
            float groupSpace = 0.2f;
            mBarChart.groupBars(-0.5f, groupSpace, 0.01f);//重点代码，设置组间宽度
        } else {
            // With a single set no grouping is applied, so its bar stays centred on its x value
            // and takes 0.8 of the unit width.
            mBarData.setBarWidth(0.8f);
        }
        mBarChart.invalidate();//刷新数据
    }

    //设置折线图的坐标及样式
    private void initchart() {
        // Configured once: touch stays on so points can be selected, while drag and scaling are
        // off.
        chart.getDescription().setEnabled(false);
        // 设置是否能触摸chart
        chart.setTouchEnabled(true);
        // 设置val选择监听器
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        chart.setExtraOffsets(0,0,16.3f,0);

        chart.setDragEnabled(false);//拖动
        chart.setScaleEnabled(false);//禁止放大

        chart.setPinchZoom(true);


        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);//虚线
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(ContextCompat.getColor(getContext(),R.color.color_474c55));
        // The x axis runs to MaxDays with half a unit of space before the first point, so the
        // seven points at 0 to 6 sit inside the plot.
        xAxis.setLabelCount(MaxDays - 1);//默认6个  从0开始
        xAxis.setAxisMaximum(MaxDays);
        xAxis.setSpaceMin(0.5f);
        xAxis.setTextSize(Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_10)));
        xAxis.setGranularity(1f);
        chart.setVisibleXRange(0,MaxDays - 0.5f);

        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);//虚线
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextSize(getContext().getResources().getDimension(R.dimen.dp_4));
        leftAxis.setTextColor(ContextCompat.getColor(getContext(),R.color.color_474c55));


        chart.animateX(1500);
        // Legend shapes are hidden; every data set's label is empty as well.
        chart.getLegend().setForm(Legend.LegendForm.NONE);
    }


    /**
     * 给chart设置值
     */
    private void setChartData() {

        // Same steps as setBarData: reset the formatter to the current mDate, rebind the shared
        // marker, gather Max and Min from checked series, set the y scale, then add only checked
        // sets.
        chart.clear();
        chart.getXAxis().setValueFormatter(new AxisValueFormatter(mDate, simpleDateFormat));

        mMyMarkerView.setChartView(chart);
        chart.setMarker(mMyMarkerView);


        ArrayList<Entry> yValue1 = new ArrayList<>();
        float Max = 0F;
        float Min = Float.MAX_VALUE;
        float daynum = 0.0f;
        for (int i = 1; i <= MaxDays; i++) {
            float val = mList1.get(i - 1);
            if (checkBox1.isChecked()) {
                if (Max < val) {
                    Max = val;
                }
                if (Min > val) {
                    Min = val;
                }
            }
            yValue1.add(new Entry(daynum, val));
            daynum = daynum + 1;
        }

        ArrayList<Entry> yValue2 = new ArrayList<>();
        daynum = 0.0f;
        for (int i = 1; i <= MaxDays; i++) {
            float val = mList2.get(i - 1);
            if (checkBox2.isChecked()) {
                if (Max < val) {
                    Max = val;
                }
                if (Min > val) {
                    Min = val;
                }
            }
            yValue2.add(new Entry(daynum, mList2.get(i - 1)));
            daynum = daynum + 1;
        }

        ArrayList<Entry> yValue3 = new ArrayList<>();
        daynum = 0.0f;
        for (int i = 1; i <= MaxDays; i++) {
            float val = mList3.get(i - 1);
            if (checkBox3.isChecked()) {
                if (Max < val) {
                    Max = val;
                }
                if (Min > val) {
                    Min = val;
                }
            }
            yValue3.add(new Entry(daynum, mList3.get(i - 1)));
            daynum = daynum + 1;
        }

        ArrayList<Entry> yValue4 = new ArrayList<>();
        daynum = 0.0f;
        for (int i = 1; i <= MaxDays; i++) {
            float val = mList4.get(i - 1);
            if (checkBox4.isChecked()) {
                if (Max < val) {
                    Max = val;
                }
                if (Min > val) {
                    Min = val;
                }
            }
            yValue4.add(new Entry(daynum, mList4.get(i - 1)));
            daynum = daynum + 1;
        }

        ArrayList<Entry> yValue5 = new ArrayList<>();
        daynum = 0.0f;
        for (int i = 1; i <= MaxDays; i++) {
            float val = mList5.get(i - 1);
            if (checkBox5.isChecked()) {
                if (Max < val) {
                    Max = val;
                }
                if (Min > val) {
                    Min = val;
                }
            }
            yValue5.add(new Entry(daynum, mList5.get(i - 1)));
            daynum = daynum + 1;
        }

        // The y range is set before the data sets exist, and each set's fill formatter reads the
        // axis minimum when the chart draws.
        setYMax(chart.getAxisLeft(), Max, Min);

        LineDataSet set1 = getLineDataSet(yValue1, R.color.color_7d5953);

        LineDataSet set2 = getLineDataSet(yValue2, R.color.color_f06823);

        LineDataSet set3 = getLineDataSet(yValue3, R.color.color_facd35);


        LineDataSet set4 = getLineDataSet(yValue4, R.color.color_74d3f1);

        LineDataSet set5 = getLineDataSet(yValue5, R.color.color_376fa6);

        // Each series fills under its line with its own drawable, down to the position the fill
        // formatter in getLineDataSet returns.
        set1.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_line_chart_1));
        set2.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_line_chart_2));
        set3.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_line_chart_3));
        set4.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_line_chart_4));
        set5.setFillDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_line_chart_5));


        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (checkBox1.isChecked()) {
            dataSets.add(set1);
        }
        if (checkBox2.isChecked()) {
            dataSets.add(set2);
        }
        if (checkBox3.isChecked()) {
            dataSets.add(set3);
        }
        if (checkBox4.isChecked()) {
            dataSets.add(set4);
        }
        if (checkBox5.isChecked()) {
            dataSets.add(set5);
        }

        // With no box checked dataSets is empty, and the chart gets data with no lines.
        LineData data = new LineData(dataSets);

        chart.setData(data);
        chart.invalidate();
    }


    //设置每一的line
    private LineDataSet getLineDataSet(ArrayList<Entry> yValue, int color) {
        // Builds one straight-segment line with no value labels or point circles; the circle
        // colour and radius only matter if circles are turned on later.
        LineDataSet dataSet = new LineDataSet(yValue, "");
        dataSet.setDrawValues(false);//值显示
        dataSet.setDrawIcons(false);
        dataSet.setDrawCircles(false);//点
        dataSet.setMode(LineDataSet.Mode.LINEAR);//直线
        dataSet.setColor(ContextCompat.getColor(getContext(), color));
        dataSet.setCircleColor(ContextCompat.getColor(getContext(), color));
        dataSet.setLineWidth(1f);//线的宽度
        dataSet.setCircleRadius(1.5f);//圆大小
        dataSet.setDrawCircleHole(false);//中心点不显示
        dataSet.setFormLineWidth(1f);//说明条
        dataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        dataSet.setFormSize(15.f);
        dataSet.setValueTextSize(9f);
        dataSet.enableDashedHighlightLine(10f, 5f, 0f);
        dataSet.setDrawFilled(true);


        // The fill runs down to the left axis minimum, which setYMax holds at 0, so the area
        // reaches the bottom of the plot.
        dataSet.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return chart.getAxisLeft().getAxisMinimum();
            }
        });
        return dataSet;
    }


    /**
     * 设置表格中上下的值，下限固定从0开始
     * axis
     */
    private void setYMax(YAxis axis, float max, float min) {
        // When max is at most 1, which includes the all-zero and nothing-checked cases, the scale
        // is fixed at 0 to 1.
        if (max <= 1) {
            axis.setAxisMaximum(1);
            axis.setAxisMinimum(0);
        } else {
            if (max == 0) {
                float jianju = max / axis.getLabelCount();
                axis.setAxisMaximum((float) Math.ceil(max) + (float) Math.ceil(jianju));
                axis.setAxisMinimum((float) Math.floor(0) - (float) Math.ceil(jianju));
            } else {
                // Above 1 the top is ceil(max) plus one rounded-up label step: with max 23.4 and a
                // label count of 6 the step is 3.9, so the top is 24 + 4 = 28 and the bottom stays
                // 0.
                float jianju = (max - 0) / axis.getLabelCount();
                axis.setAxisMaximum((float) Math.ceil(max) + (float) Math.ceil(jianju));
                axis.setAxisMinimum((float) Math.floor(0));
            }
        }
    }

    /**
     * Reapplies every localised text after a language change; it returns early while the fragment
     * is detached, since getResources needs an attached context.
     */
    public void resh(){
        if (getContext() == null){
            return;
        }
        Resources resources = getResources();
        checkBox1.setText(resources.getString(R.string.Day_Charge_Amount));
        checkBox2.setText(resources.getString(R.string.Day_Discharge_Amount));
        checkBox3.setText(resources.getString(R.string.Max_Charge_Power));
        checkBox4.setText(resources.getString(R.string.Highest_Battery_Voltage));
        checkBox5.setText(resources.getString(R.string.Lowest_Battery_Voltage));
        mTextDate.setText(getStrMonth());
        mText1.setText(resources.getString(R.string.Total_Running_Days));
        mText2.setText(resources.getString(R.string.Total_Charge_Amount));
        mText3.setText(resources.getString(R.string.Total_Discharge_Amount));
        // Uses the stored alldays so the count survives the rebuild.
        mTextDays.setText(alldays + getResources().getString(R.string.Days));
        mTextTagDay.setText(resources.getString(R.string.Days));
        initTitle();
        // Rebuilds the marker text for the last selected slot and invalidates the line chart.
        setWinData(true);
    }

    /**
     * Lays out the two-part title by the language from Utils.getLaun: Chinese, English and German
     * show both parts with a small first line and a large second; Japanese joins both strings into
     * the second view and hides the first; every other language swaps the sizes, large first and
     * small second.
     */
    private void initTitle() {
        mTextTitle1.setVisibility(View.VISIBLE);
        mTextTitle1.setVisibility(View.VISIBLE);
        String laun = Utils.getLaun(getContext());
        if (laun.equals(LocalEm.CHINESE.locale.getLanguage())
                || laun.equals(LocalEm.EN.locale.getLanguage())
                || laun.equals(LocalEm.GERMAN.locale.getLanguage())) {

            mTextTitle1.setTextSize(Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_16)));
            mTextTitle2.setTextSize(Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_34)));
            mTextTitle1.setText(getResources().getString(R.string.title_his_1));
            mTextTitle2.setText(getResources().getString(R.string.title_his_2));

        } else if (laun.equals(LocalEm.JP.locale.getLanguage())) {
            mTextTitle2.setTextSize(Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_34)));
            mTextTitle1.setVisibility(View.GONE);
            mTextTitle2.setText(getResources().getString(R.string.title_his_1) + getResources().getString(R.string.title_his_2));
        } else {
            mTextTitle1.setTextSize(Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_34)));
            mTextTitle2.setTextSize(Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_16)));
            mTextTitle1.setText(getResources().getString(R.string.title_his_1));
            mTextTitle2.setText(getResources().getString(R.string.title_his_2));
        }
    }


    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // The x value is rounded to a day slot because grouped bars sit off the integer positions:
        // with two sets the bars for day 2 are centred near 1.8 and 2.2, and both round to 2.
        // Passing false skips the chart invalidate that resh asks for.
        markIndex = Math.round(e.getX());
        setWinData(false);
    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Formats all three totals through Utils.getTen and shows the two energy totals in Wh; the
     * third argument fills mTextF and the second fills mTextFa.
     */
    public void setDays(String alldays, String charge, String charget) {
        this.alldays = "" + Utils.getTen(alldays);
        mTextDays.setText(this.alldays + getResources().getString(R.string.Days));
        mTextF.setText(Utils.getTen(charget) + "Wh");
        mTextFa.setText(Utils.getTen(charge) + "Wh");
    }

    /**
     * Resets all five lists to seven zeros, then sends one request per day, oldest first: i runs
     * from getDays() + 6 down to getDays(), so with mDate two days ago the offsets sent are 8, 7
     * and so on to 2. Each request is the fixed prefix, the offset from Utils.tenToHex, the count
     * field 00 05 and a Utils.getCRC checksum of the text before it, stored at the matching
     * mListCommand index so setData can recognise the reply.
     */
    public void setMsg() {
        mList1.clear();
        mList2.clear();
        mList3.clear();
        mList4.clear();
        mList5.clear();

        Integer integer0 = 0;
        for (int i = 0; i < 7; i++) {
            mList1.add(integer0);
            mList2.add(integer0);
            mList3.add(integer0);
            mList4.add(0F);
            mList5.add(0F);
        }

        int days = getDays();
        mListCommand.clear();
        for (int i = days + 6; i >= days; i--) {
            String msg = "01 03 04 " + Utils.tenToHex(i) + " 00 05";
            msg = msg + " " + Utils.getCRC(msg);
            mListCommand.add(msg);
            // mOnSendMsg must be set before the first date change, as it is called directly.
            mOnSendMsg.sendMsg(msg);
        }
    }

    private void sendUpdata() {
        String msg = "01 03 04 " + Utils.tenToHex(getDays() + MaxDays - 1) + " 00 05";
        msg = msg + " " + Utils.getCRC(msg);

        mListCommand.remove(MaxDays - 1);
        mListCommand.add(0, msg);
        mOnSendMsg.sendMsg(msg);
    }

    private void sendNextdata() {
        String msg = "01 03 04 " + Utils.tenToHex(getDays()) + " 00 05";
        msg = msg + " " + Utils.getCRC(msg);
        mListCommand.add(msg);
        mListCommand.remove(0);

        mOnSendMsg.sendMsg(msg);
    }


    // 时间转日

    private int getDays() {
        // Returns how many whole days mDate lies before today, both parsed at midnight; rounding
        // absorbs 23- or 25-hour days around clock changes, so three days back gives 3 and a
        // future date gives a negative number. On a parse failure it returns 0, treating the date
        // as today.
        try {
            long timeStamp = simpleDateFormat.parse(mDate).getTime();
            long timeTarget = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
            long timeSp = timeTarget - timeStamp;
            return (int) Math.round(timeSp / (1000 * 24 * 3600d));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 选中日期前后若干天（按日历天，不受夏令时影响）
    private Date getDate(int days) throws ParseException {
        // Throws ParseException if mDate does not match dd-MM-yyyy; the callers catch it and skip
        // the move.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(simpleDateFormat.parse(mDate));
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Handles one reply: msg is compared with each stored request to pick slot 0 to 6, and m
     * supplies the five values in series order. The guard drops replies until seven requests
     * exist, and a msg matching none of them is ignored. Series 4 and 5 pass through Utils.div
     * with 10 and 1 before storing.
     */
    public void setData(String msg, String[] m) {
        if (mListCommand == null || mListCommand.size() <= 6) {
            return;
        }
        if (msg.equals(mListCommand.get(0))) {
            mList1.set(0, getTen(m[0]));
            mList2.set(0, getTen(m[1]));
            mList3.set(0, getTen(m[2]));
            mList4.set(0, (float) Utils.div(getTen(m[3]), 10d, 1));
            mList5.set(0, (float) Utils.div(getTen(m[4]), 10d, 1));
        } else if (msg.equals(mListCommand.get(1))) {
            mList1.set(1, getTen(m[0]));
            mList2.set(1, getTen(m[1]));
            mList3.set(1, getTen(m[2]));
            mList4.set(1, (float) Utils.div(getTen(m[3]), 10d, 1));
            mList5.set(1, (float) Utils.div(getTen(m[4]), 10d, 1));
        } else if (msg.equals(mListCommand.get(2))) {


            mList1.set(2, getTen(m[0]));
            mList2.set(2, getTen(m[1]));
            mList3.set(2, getTen(m[2]));
            mList4.set(2, (float) Utils.div(getTen(m[3]), 10d, 1));
            mList5.set(2, (float) Utils.div(getTen(m[4]), 10d, 1));
        } else if (msg.equals(mListCommand.get(3))) {


            mList1.set(3, getTen(m[0]));
            mList2.set(3, getTen(m[1]));
            mList3.set(3, getTen(m[2]));
            mList4.set(3, (float) Utils.div(getTen(m[3]), 10d, 1));
            mList5.set(3, (float) Utils.div(getTen(m[4]), 10d, 1));
        } else if (msg.equals(mListCommand.get(4))) {


            mList1.set(4, getTen(m[0]));
            mList2.set(4, getTen(m[1]));
            mList3.set(4, getTen(m[2]));
            mList4.set(4, (float) Utils.div(getTen(m[3]), 10d, 1));
            mList5.set(4, (float) Utils.div(getTen(m[4]), 10d, 1));
        } else if (msg.equals(mListCommand.get(5))) {


            mList1.set(5, getTen(m[0]));
            mList2.set(5, getTen(m[1]));
            mList3.set(5, getTen(m[2]));
            mList4.set(5, (float) Utils.div(getTen(m[3]), 10d, 1));
            mList5.set(5, (float) Utils.div(getTen(m[4]), 10d, 1));
        } else if (msg.equals(mListCommand.get(6))) {

            // Slot 6 holds the request for mDate, which setMsg sends last, so its reply ends the
            // wait: closeDialog runs and the visible chart is redrawn. Replies for slots 0 to 5
            // only fill the lists and show nothing until then.
            closeDialog();
            mList1.set(6, getTen(m[0]));
            mList2.set(6, getTen(m[1]));
            mList3.set(6, getTen(m[2]));
            mList4.set(6, (float) Utils.div(getTen(m[3]), 10d, 1));
            mList5.set(6, (float) Utils.div(getTen(m[4]), 10d, 1));


            if (isLineChart) {
                setChartData();
            } else {
                setBarData();
            }
            return;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Any toggle rebuilds the visible chart so the drawn series and the y scale follow the
        // boxes; the hidden chart is rebuilt when the user switches to it.
        if (isLineChart) {
            setChartData();
        } else {
            setBarData();
        }
    }

    /**
     * Day slot of the last selected point, 0 to 6; it starts at 0 and persists across redraws so
     * resh can rebuild the marker for it.
     */
    private int markIndex;

    /**
     * Fills the marker popup for markIndex. The heading counts back from mDate: slot 6 is mDate
     * itself and slot 0 is six days earlier, shown as MM/dd. Each checked series gets a line with
     * its colour dot and value; unchecked ones are hidden.
     */
    private void setWinData(boolean isInvalidate) {
        try {
            mTopDate.setText(simpleDateFormat2.format(getDate(markIndex - (MaxDays - 1))));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (checkBox1.isChecked()) {
            mData1.setVisibility(View.VISIBLE);
            setCData(R.drawable.shape_cir_1, mData1, getResources().getString(R.string.Day_Charge_Amount) + "(W):" + mList1.get(markIndex));
        } else {
            mData1.setVisibility(View.GONE);
        }

        if (checkBox2.isChecked()) {
            mData2.setVisibility(View.VISIBLE);
            setCData(R.drawable.shape_cir_2, mData2, getResources().getString(R.string.Day_Discharge_Amount) + "(W):" + mList2.get(markIndex));
        } else {
            mData2.setVisibility(View.GONE);
        }

        if (checkBox3.isChecked()) {
            mData3.setVisibility(View.VISIBLE);
            setCData(R.drawable.shape_cir_3, mData3, getResources().getString(R.string.Max_Charge_Power) + "(W):" + mList3.get(markIndex));
        } else {
            mData3.setVisibility(View.GONE);
        }

        if (checkBox4.isChecked()) {
            mData4.setVisibility(View.VISIBLE);
            setCData(R.drawable.shape_cir_4, mData4, getResources().getString(R.string.Highest_Battery_Voltage) + "(V):" + mList4.get(markIndex));
        } else {
            mData4.setVisibility(View.GONE);
        }

        if (checkBox5.isChecked()) {
            mData5.setVisibility(View.VISIBLE);
            setCData(R.drawable.shape_cir_5, mData5, getResources().getString(R.string.Lowest_Battery_Voltage) + "(V):" + mList5.get(markIndex));
        } else {
            mData5.setVisibility(View.GONE);
        }
        // Only the line chart is invalidated here, whichever chart is visible.
        if (isInvalidate) {
            chart.invalidate();
        }
    }

    /**
     * The two leading spaces give the span a character to replace: the image covers index 0 and
     * the second space separates it from the text.
     */
    private void setCData(int resid, TextView mTextView, String msg) {
        CenteredImageSpan reimg = new CenteredImageSpan(getContext(), resid);

        SpannableString spannableString = new SpannableString("  " + msg);
        spannableString.setSpan(reimg, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    /**
     * Calls closeDialog without redrawing; any replies that arrived stay in the lists and appear
     * on the next redraw.
     */
    public void timeOut() {
        closeDialog();
    }

    /**
     * Rebuilds mDate as day, localised month and year: a month field of 3 selects month_3_1, while
     * day and year are copied as they are. A month outside 1 to 12 leaves nothing between the two
     * dashes.
     */
    public String getStrMonth() {
        String date[] = mDate.split("-");
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(date[0]);
        stringBuffer.append("-");
        switch (Integer.parseInt(date[1])) {
            case 1:
                stringBuffer.append(getResources().getString(R.string.month_1_1));
                break;
            case 2:
                stringBuffer.append(getResources().getString(R.string.month_2_1));
                break;
            case 3:
                stringBuffer.append(getResources().getString(R.string.month_3_1));
                break;
            case 4:
                stringBuffer.append(getResources().getString(R.string.month_4_1));
                break;
            case 5:
                stringBuffer.append(getResources().getString(R.string.month_5_1));
                break;
            case 6:
                stringBuffer.append(getResources().getString(R.string.month_6_1));
                break;
            case 7:
                stringBuffer.append(getResources().getString(R.string.month_7_1));
                break;
            case 8:
                stringBuffer.append(getResources().getString(R.string.month_8_1));
                break;
            case 9:
                stringBuffer.append(getResources().getString(R.string.month_9_1));
                break;
            case 10:
                stringBuffer.append(getResources().getString(R.string.month_10_1));
                break;
            case 11:
                stringBuffer.append(getResources().getString(R.string.month_11_1));
                break;
            case 12:
                stringBuffer.append(getResources().getString(R.string.month_12_1));
                break;
        }
        stringBuffer.append("-");
        stringBuffer.append(date[2]);
        return stringBuffer.toString();
    }

    /**
     * Clears first so initList leaves exactly seven zeros, then redraws the visible chart empty;
     * mListCommand is kept, so late replies still match their slots.
     */
    public void clearChartData() {
        mList1.clear();
        mList2.clear();
        mList3.clear();
        mList4.clear();
        mList5.clear();
        initList();
        if (isLineChart) {
            setChartData();
        } else {
            setBarData();
        }
    }
}
