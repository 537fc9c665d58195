/*
 * Lets the user pick a day, month and year on three wheels and returns the choice as two strings,
 * one with a numeric month and one with a month label. init fills the year wheel with three years,
 * the month wheel with twelve labels and the day wheel with the length of the selected month. It
 * then moves all three wheels to the date passed to setSimpleDateFormat. Changing the year or
 * month rebuilds the day list through setDay. On confirm the date is parsed with the caller's
 * format and rejected with a toast when it falls outside the allowed window.
 */
package com.mirelio.mppt.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.mirelio.mppt.R;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.view.LocalEm;
import com.mirelio.mppt.wheeliview.WheelPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Describe：时间选择器 dialog
 */

public class DateDialog extends BaseButtomDialog implements View.OnClickListener {

    WheelPicker year;
    WheelPicker month;
    WheelPicker day;


    List<Integer> listyear = new ArrayList<>();
    List<String> listmonth = new ArrayList<>();
    List<String> listmonth2 = new ArrayList<>();
    List<Integer> listday = new ArrayList<>();

    /**
     * Supplied by setSimpleDateFormat; it parses the dd-MM-yyyy text built on confirm, so its
     * pattern has to accept that form.
     */
    SimpleDateFormat simpleDateFormat;

    Calendar calendar;
    Context context;

    private TextView mTextTitle;
    private TextView mTextCancle;
    private OnDateCommit mOnDateCommit;
    /**
     * Expected as day, month and year separated by hyphens and read at the end of init, so it has
     * to be set before init runs.
     */
    private String mDate;


    public DateDialog(Context context) {
        super(context);
        this.context = context;
    }


    public void setSimpleDateFormat(SimpleDateFormat simpleDateFormat, String date) {
        this.simpleDateFormat = simpleDateFormat;
        mDate = date;
    }

    @Override
    public void init() {
        mTextTitle = findViewById(R.id.title);
        mTextCancle = findViewById(R.id.cancle);
        mTextCancle.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
        calendar = Calendar.getInstance();
        month = findViewById(R.id.month);
        String local = Utils.getLaun(getContext());
        // For Chinese and Japanese the wheels keep their ids; for other languages the views with
        // ids year and day trade roles, so the year list lands in the day view and the day list in
        // the year view.
        if (local.equals(LocalEm.CHINESE.locale.getLanguage()) || local.equals(LocalEm.JP.locale.getLanguage())) {
            year = findViewById(R.id.year);
            day = findViewById(R.id.day);
        }else {
            year = findViewById(R.id.day);
            day = findViewById(R.id.year);
        }
        setYear();
        setMonth();
        // Order matters: setYear and setMonth must run first because this call reads both wheels'
        // current positions to size the day list.
        setDay(month.getCurrentItemPosition() + 1, listyear.get(year.getCurrentItemPosition()), true);

        day.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelSelected(int i) {

            }
        });

        year.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelSelected(int i) {
                // Re-sizes the day list for the new year, so February switches between 28 and 29
                // days.
                setDay(month.getCurrentItemPosition() + 1, listyear.get(i), false);
            }
        });

        month.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }

            @Override
            public void onWheelSelected(int i) {
                setDay(i + 1, listyear.get(year.getCurrentItemPosition()), false);
            }
        });
        // Day-month-year text such as 07-11-<year> splits into [07, 11, <year>], so index 2 is the
        // year and index 0 the day.
        String[] split = mDate.split("-");
        setDefaultDate(Integer.parseInt(split[2]), Integer.parseInt(split[1]), Integer.parseInt(split[0]));
    }

    private void setYear() {
        listyear.clear();
        // The year list always holds exactly three entries, from one year before the current year
        // to one after, and starts on the earlier one.
        int curr = calendar.get(Calendar.YEAR);
        int year1 = curr - 1;
        int year2 = curr + 1;
        for (int i = year1; i <= year2; i++) {
            listyear.add(i);
        }
        year.setData(listyear);
        year.setSelectedItemPosition(0);
    }

    private void setMonth() {
        listmonth.clear();
        listmonth2.clear();
        Resources resources = getContext().getResources();
        listmonth.add(resources.getString(R.string.month_1));
        listmonth.add(resources.getString(R.string.month_2));
        listmonth.add(resources.getString(R.string.month_3));
        listmonth.add(resources.getString(R.string.month_4));
        listmonth.add(resources.getString(R.string.month_5));
        listmonth.add(resources.getString(R.string.month_6));
        listmonth.add(resources.getString(R.string.month_7));
        listmonth.add(resources.getString(R.string.month_8));
        listmonth.add(resources.getString(R.string.month_9));
        listmonth.add(resources.getString(R.string.month_10));
        listmonth.add(resources.getString(R.string.month_11));
        listmonth.add(resources.getString(R.string.month_12));

        // listmonth supplies the labels shown on the wheel; listmonth2 holds a second set of
        // labels used only to build the second string passed to DateCommit.
        listmonth2.add(resources.getString(R.string.month_1_1));
        listmonth2.add(resources.getString(R.string.month_2_1));
        listmonth2.add(resources.getString(R.string.month_3_1));
        listmonth2.add(resources.getString(R.string.month_4_1));
        listmonth2.add(resources.getString(R.string.month_5_1));
        listmonth2.add(resources.getString(R.string.month_6_1));
        listmonth2.add(resources.getString(R.string.month_7_1));
        listmonth2.add(resources.getString(R.string.month_8_1));
        listmonth2.add(resources.getString(R.string.month_9_1));
        listmonth2.add(resources.getString(R.string.month_10_1));
        listmonth2.add(resources.getString(R.string.month_11_1));
        listmonth2.add(resources.getString(R.string.month_12_1));
        month.setData(listmonth);
        month.setSelectedItemPosition(calendar.get(Calendar.MONTH));
    }

    /**
     * Takes a 1-based month. With isToday the day wheel moves to today's day of the month;
     * otherwise it keeps its current index after the list is replaced.
     */
    private void setDay(int month, int year, boolean isToday) {
        listday.clear();
        int maxDay = getDaysInMonth(month, year);
        for (int i = 1; i <= maxDay; i++) {
            listday.add(i);
        }
        day.setData(listday);
        if (isToday) {
            day.setSelectedItemPosition(calendar.get(Calendar.DAY_OF_MONTH) - 1);

        } else {
            day.setSelectedItemPosition(day.getCurrentItemPosition());
        }
    }

    /**
     * Reads a year-month-day string by fixed offsets: year from characters 0–3, month from 5–6 and
     * day from 8–9. Strings shorter than ten characters are ignored.
     */
    public void setDefaultDate(String date) {
        if (date.length() >= 10) {
            int mYear = Integer.parseInt(date.substring(0, 4));
            int mMonth = Integer.parseInt(date.substring(5, 7));
            int mDay = Integer.parseInt(date.substring(8, 10));
            setDefaultDate(mYear, mMonth, mDay);
        }
    }

    /**
     * A year outside the three-year list leaves the year wheel where it was. The day list is
     * rebuilt for the given month and year before searching for mDay, so a day beyond that month's
     * length leaves the wheel on today's day.
     */
    public void setDefaultDate(int mYear, int mMonth, int mDay) {
        int yavailSize = listyear.size();
        for (int i = 0; i < yavailSize; i++) {
            if (listyear.get(i) == mYear) {
                year.setSelectedItemPosition(i);
                break;
            }
        }
        month.setSelectedItemPosition(mMonth - 1);
        setDay(mMonth, mYear, true);
        int davailSize = listday.size();
        for (int i = 0; i < davailSize; i++) {
            if (listday.get(i) == mDay) {
                day.setSelectedItemPosition(i);
                break;
            }
        }
    }

    /**
     * Like setDay with isToday false, but captures the day index before replacing the list and
     * restores it afterwards.
     */
    private void setMaxDay(int month, int year) {
        int item = day.getCurrentItemPosition();
        listday.clear();
        int maxDay = getDaysInMonth(month, year);
        for (int i = 1; i <= maxDay; i++) {
            listday.add(i);
        }
        day.setData(listday);
        day.setSelectedItemPosition(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.next:
                // du uses a two-digit day and a numeric month, so day 7 in the third month gives
                // 07-03-<year>. du2 puts the matching listmonth2 label in the month slot.
                String du = String.format("%02d", listday.get(day.getCurrentItemPosition())) + "-" + String.format("%02d", month.getCurrentItemPosition() + 1) + "-" + String.valueOf(listyear.get(year.getCurrentItemPosition()));
                String du2 = String.format("%02d", listday.get(day.getCurrentItemPosition())) + "-" + listmonth2.get(month.getCurrentItemPosition()) + "-" + String.valueOf(listyear.get(year.getCurrentItemPosition()));
                try {
                    Date parse = simpleDateFormat.parse(du);
                    // time is the parsed moment minus one day (86400000 ms), and 17280000000 ms is
                    // 200 days. The first test rejects when time is more than 200 days before now.
                    // The second adds the day back and rejects any parsed moment later than now.
                    long time = parse.getTime()-86400000L;
                    // accept only dates from today back to 200 days ago
                    if ((new java.util.Date().getTime()-time )>17280000000L
                            ||(time+86400000L-new java.util.Date().getTime())>0){
                        T.showShort(getContext(),getContext().getResources().getString(R.string.Out_range));
                        return;
                    }
                    dismiss();
                    mOnDateCommit.DateCommit(du, du2);

                } catch (ParseException e) {
                    // On a parse failure the dialog stays open and nothing is reported.
                    e.printStackTrace();
                }
                break;
        }
    }


    public void setOnDateCommitListener(OnDateCommit onDateCommitListener) {
        this.mOnDateCommit = onDateCommitListener;
    }

    public interface OnDateCommit {
        void DateCommit(String date, String monthText);


    }

    /**
     * Month is 1-based and switched on as 0-based. February follows the Gregorian rule: a year
     * divisible by 4 but not by 100, or divisible by 400, gives 29 days, so a year divisible by
     * 100 but not 400 gets 28. Any month outside 1–12 throws.
     */
    public int getDaysInMonth(int month, int year) {
        switch (month - 1) {
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;

            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                return 31;

            case 1:
                if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                    return 29;
                } else {
                    return 28;
                }

            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_money_date;
    }
}
