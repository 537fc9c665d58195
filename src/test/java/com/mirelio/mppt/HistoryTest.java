/*
 * Checks the history tab against the simulated controller's registers and its per-day records:
 * totals, the seven-day line and bar charts, series check boxes, the marker, the date picker and
 * the previous and next day buttons. assertSeries ties each chart entry to a record, where
 * history[n] is the record n days back; pickDate and tap drive the widgets by hand. The date rules
 * are tested at their edges, and one test switches the default time zone to cross a spring-forward
 * clock change.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.mirelio.mppt.fragment.HistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import controller.MpptController;

/** The history tab, and the rule of its date range. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void historyTabShowsTotalsSevenDayChartAndMarker() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        app.connect("MPPT-B02");
        MpptController c = MpptController.find(MpptController.MAC_OPEN);
        View his = openHistory(app);
        // The running-days count is register 0x010F followed by the localised word for days.
        assertEquals(c.reg[0x010F] + app.string(R.string.Days), AppDriver.text(his, R.id.days));
        // Each total spans two registers, high word first; << binds tighter than |, so registers
        // holding 1 and 2 give 65538 Wh.
        assertEquals((c.reg[0x0112] << 16 | c.reg[0x0113]) + "Wh", AppDriver.text(his, R.id.fadian));
        assertEquals((c.reg[0x0110] << 16 | c.reg[0x0111]) + "Wh", AppDriver.text(his, R.id.fangdian));
        Chart<?> line = his.findViewById(R.id.chart1);
        assertSeries(c, line, 0, 0, 1, 2, 3, 4);

        // the date picker: the chart then ends at the chosen day; the previous day moves it one day back
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -10);
        // The picked day becomes the chart's last day, so the window ends 10 days back.
        pickDate(his, day);
        assertEquals(shown(day), AppDriver.text(his, R.id.date));
        assertSeries(c, line, 10, 0, 1, 2, 3, 4);
        // up moves the chart one day back; the day variable itself stays at 10 days back.
        his.findViewById(R.id.up).performClick();
        AppDriver.idle(500);
        assertSeries(c, line, 11, 0, 1, 2, 3, 4);

        // a check box hides its series; the bar chart shows the same days
        his.findViewById(R.id.checkbox2).performClick();
        assertSeries(c, line, 11, 0, 2, 3, 4);
        // This radio2 is the one inside the history view and switches it to the bar chart; the tab
        // button with the same id is found through radiogroup in openHistory.
        his.findViewById(R.id.radio2).performClick();
        AppDriver.idle(100);
        Chart<?> bar = his.findViewById(R.id.record_barchart);
        assertEquals(View.GONE, line.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertSeries(c, bar, 11, 0, 2, 3, 4);

        // tapping the third day (its four bars side by side) shows its values in the marker
        View markerView = tap(bar, bar.getWidth() * 2 / 6f);
        int[] record = c.history[15];
        day.add(Calendar.DAY_OF_MONTH, -5);
        assertEquals(new SimpleDateFormat("MM/dd").format(day.getTime()), AppDriver.text(markerView, R.id.date));
        assertEquals("  Daily Charge(W):" + record[0], AppDriver.text(markerView, R.id.textdata1));
        // textdata2 is hidden because field 1's series was turned off; the voltage shows divided
        // by 10.
        assertEquals(View.GONE, markerView.findViewById(R.id.textdata2).getVisibility());
        assertEquals("  Max Charge Power(W):" + record[2], AppDriver.text(markerView, R.id.textdata3));
        assertEquals("  Lowest Battery Voltage(V):" + record[4] / 10f, AppDriver.text(markerView, R.id.textdata5));
    }

    @Test
    public void dateRangeIsTodayBackTo200Days() {
        AppDriver app = new AppDriver();
        app.start();
        app.connect("MPPT-B02");
        View his = openHistory(app);
        his.findViewById(R.id.next).performClick();
        assertEquals(app.string(R.string.out_history), AppDriver.toast());

        // tomorrow and 201 days back are refused: the picker stays open and the chart keeps its day
        String today = AppDriver.text(his, R.id.date);
        // day.add uses -back, so -1 becomes tomorrow.
        for (int back : new int[]{-1, 201}) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -back);
            pickDate(his, day);
            assertEquals(app.string(R.string.Out_range), AppDriver.toast());
            Dialog picker = AppDriver.dialog();
            assertTrue(picker.isShowing());
            picker.findViewById(R.id.cancle).performClick();
        }
        assertEquals(today, AppDriver.text(his, R.id.date));

        // 198 days back is taken, one more previous day too, then the history ends
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -198);
        pickDate(his, day);
        assertEquals(shown(day), AppDriver.text(his, R.id.date));
        his.findViewById(R.id.up).performClick();
        AppDriver.idle(500);
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(shown(day), AppDriver.text(his, R.id.date));
        his.findViewById(R.id.up).performClick();
        assertEquals(app.string(R.string.out_history), AppDriver.toast());
        assertEquals(shown(day), AppDriver.text(his, R.id.date));
    }

    @Test
    public void daysAreCalendarDaysAcrossTheSpringForwardChange() throws Exception {
        // a time zone whose clocks went forward 3 days ago or earlier (within about 180 days in one of these)
        ZoneId zone = null;
        ZoneOffsetTransition change = null;
        for (String id : new String[]{"America/New_York", "Europe/Berlin", "Pacific/Auckland", "Australia/Sydney"}) {
            ZoneRules rules = ZoneId.of(id).getRules();
            ZoneOffsetTransition t = rules.previousTransition(Instant.now().minus(3, ChronoUnit.DAYS));
            while (!t.isGap()) {
                t = rules.previousTransition(t.getInstant());
            }
            if (change == null || t.getInstant().isAfter(change.getInstant())) {
                zone = ZoneId.of(id);
                change = t;
            }
        }
        TimeZone old = TimeZone.getDefault();
        // Calendar.getInstance and SimpleDateFormat follow the default zone, so the app and the
        // expected dates both use this zone; finally puts the old zone back.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        try {
            AppDriver app = new AppDriver();
            app.start();
            app.connect("MPPT-B02");
            MpptController c = MpptController.find(MpptController.MAC_OPEN);
            View his = openHistory(app);
            Chart<?> line = his.findViewById(R.id.chart1);
            // the day before the change: the span to today is an hour short of whole days
            int daysAgo = (int) ChronoUnit.DAYS.between(change.getDateTimeBefore().toLocalDate().minusDays(1), LocalDate.now(zone));
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, -daysAgo);
            pickDate(his, day);
            assertSeries(c, line, daysAgo, 0, 1, 2, 3, 4);

            // the day after the change: the marker's and the axis's first day is the chart's, the previous day is the day of the change
            day.add(Calendar.DAY_OF_MONTH, 2);
            pickDate(his, day);
            View markerView = tap(line, 0);
            Calendar first = (Calendar) day.clone();
            first.add(Calendar.DAY_OF_MONTH, -6);
            assertEquals(new SimpleDateFormat("MM/dd").format(first.getTime()), AppDriver.text(markerView, R.id.date));
            // The x-axis formatter labels index 0 with that same first day, as dd-MM.
            assertEquals(new SimpleDateFormat("dd-MM").format(first.getTime()), line.getXAxis().getValueFormatter().getFormattedValue(0));
            // up from the day after the change must land on the day of the change, neither
            // skipping nor repeating a day.
            his.findViewById(R.id.up).performClick();
            AppDriver.idle(500);
            day.add(Calendar.DAY_OF_MONTH, -1);
            assertEquals(shown(day), AppDriver.text(his, R.id.date));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    /** Taps the chart at x and returns its marker (drawn on the chart, not a child view). */
    private static View tap(Chart<?> chart, float x) throws ReflectiveOperationException {
        // The chart is expected to take a lone ACTION_UP at height 50 as a tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 50, 0));
        // The marker view is held in Chart's non-public mMarker field and is read by reflection.
        Field marker = Chart.class.getDeclaredField("mMarker");
        marker.setAccessible(true);
        return (View) marker.get(chart);
    }

    /** Switches to the history tab and returns its view once the controller answered. */
    static View openHistory(AppDriver app) {
        // The radio2 inside radiogroup is the history tab; the 500 ms gives the controller's reply
        // time to fill it.
        app.main.findViewById(R.id.radiogroup).findViewById(R.id.radio2).performClick();
        AppDriver.idle(500);
        for (Fragment f : app.main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no history tab");
    }

    /** The day as the history tab shows it in English. */
    private static String shown(Calendar day) {
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).format(day.getTime());
    }

    /** Taps the date, turns the wheels (English order: day, month, year) to the day and confirms. */
    private static void pickDate(View his, Calendar day) {
        his.findViewById(R.id.date).performClick();
        AppDriver.idle(100);
        Dialog dialog = AppDriver.dialog();
        // Position 1 is the current year and 0 the year before.
        turn(dialog.findViewById(R.id.day), day.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR) + 1);
        turn(dialog.findViewById(R.id.month), day.get(Calendar.MONTH));
        turn(dialog.findViewById(R.id.year), day.get(Calendar.DAY_OF_MONTH) - 1);
        dialog.findViewById(R.id.next).performClick();
        AppDriver.idle(500);
    }

    private static void turn(NumberPicker wheel, int position) {
        int old = wheel.getValue();
        // setValue does not call the listener, so the shadow's listener is called by hand with the
        // old and new values.
        wheel.setValue(position);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, position);
    }

    /** The chart's series are the given fields of the 7 records ending daysAgo (voltages / 10), oldest first. */
    private static void assertSeries(MpptController c, Chart<?> chart, int daysAgo, int... fields) {
        List<? extends IDataSet> sets = chart.getData().getDataSets();
        assertEquals(fields.length, sets.size());
        for (int s = 0; s < fields.length; s++) {
            List<? extends Entry> values = sets.get(s).getValues();
            assertEquals(7, values.size());
            for (int i = 0; i < 7; i++) {
                int v = c.history[daysAgo + 6 - i][fields[s]];
                assertEquals(fields[s] < 3 ? v : v / 10f, values.get(i).getY(), 0.001);
            }
        }
    }
}
