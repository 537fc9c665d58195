/*
 * Turns a chart's X-axis float into a short date label. The stored reference date is parsed with
 * the given format, moved by the truncated axis value minus six days, and reformatted. Only the
 * first five characters are kept, so axis value 6 labels the reference date and 0 labels six days
 * earlier.
 */
package com.mirelio.mppt.view;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义一个 ValueFormatter，用于格式X轴称号值
 */
public class AxisValueFormatter extends ValueFormatter {
    private String date;
    private SimpleDateFormat simpleDateFormat;
    private int days = 6;

    public AxisValueFormatter(String todayDate, SimpleDateFormat simpleDateFormat){
        //初始化出 今天的时间与转换格式
        this.date = todayDate;
        this.simpleDateFormat = simpleDateFormat;
    }

    @Override
    public String getFormattedValue(float value) {
        String newDate = null;
        try {
            Date date = simpleDateFormat.parse(this.date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The cast truncates toward zero. For example, value 2.7 becomes 2, and 2 - 6 moves
            // the date four days back.
            calendar.add(Calendar.DAY_OF_MONTH, (int)(value) - days);
            newDate = simpleDateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The formatted date must be at least five characters long, or substring throws.
        return newDate.substring(0,5);
    }
}
