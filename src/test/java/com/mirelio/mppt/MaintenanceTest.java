/*
 * Robolectric tests of the left-menu actions that reset the controller to factory settings and
 * clear its history, and of the loading dialog's time-out. The first test is one flow: clearing
 * without a connection gives the not-connected toast; with the password-protected MPPT-A01 the
 * reset asks the password, then a confirmation, and leaves the settings registers equal to those
 * of the MAC_OPEN controller; the later clear asks no password and zeroes both the controller's
 * history and the open chart. menuItem and confirm are the steps every menu action shares.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.mirelio.mppt.dialog.InputPwdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import controller.MpptController;

/** Factory reset and clear history from the left menu; time-outs. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    @Test
    public void resetAndClearHistoryAskConfirmationAndPassword() {
        AppDriver app = new AppDriver();
        app.start();
        // main_in_6 is the clear-history row; tried with no connection it must end in the
        // Blue_NO_CONNECT toast.
        menuItem(app, R.string.main_in_6);
        confirm();
        assertEquals(app.string(R.string.Blue_NO_CONNECT), AppDriver.toast());

        app.connect("MPPT-A01");
        MpptController c = MpptController.find(MpptController.MAC_PWD);
        // The history tab is opened before the reset so its chart can be checked after the clear.
        Chart<?> chart = HistoryTest.openHistory(app).findViewById(R.id.chart1);
        // Two settings registers are moved away from the factory values, so the comparison after
        // the reset proves a write took place.
        c.reg[0x0202] = 24;
        c.reg[0x0205] = 150;

        // the controller has a password: it is asked first, then the reset is confirmed
        menuItem(app, R.string.main_in_5);
        Dialog pwd = AppDriver.dialog();
        assertTrue(pwd instanceof InputPwdDialog);
        ((EditText) pwd.findViewById(R.id.pwd)).setText("1234");
        pwd.findViewById(R.id.next).performClick();
        // confirm() clicks next and returns the dialog, whose tip text is read after the click.
        assertEquals(app.string(R.string.commit_reset), AppDriver.text(confirm().getWindow().getDecorView(), R.id.tip));
        AppDriver.idle(500);
        assertEquals(app.string(R.string.sucess), AppDriver.toast());
        MpptController factory = MpptController.find(MpptController.MAC_OPEN);
        // From 0x0201 up to but not including 0x0212: 17 registers that must match the MAC_OPEN
        // controller's.
        assertArrayEquals(Arrays.copyOfRange(factory.reg, 0x0201, 0x0212), Arrays.copyOfRange(c.reg, 0x0201, 0x0212));

        // the password was given once; clearing empties the controller's history and the chart
        assertTrue(c.history[3][0] > 0);
        menuItem(app, R.string.main_in_6);
        assertEquals(app.string(R.string.commit_clear), AppDriver.text(confirm().getWindow().getDecorView(), R.id.tip));
        AppDriver.idle(500);
        assertEquals(app.string(R.string.sucess), AppDriver.toast());
        assertEquals(0, c.history[3][0]);
        // Every entry of every data set must be at y 0; the delta of 0 demands an exact zero.
        for (IDataSet set : chart.getData().getDataSets()) {
            for (Object e : set.getValues()) {
                assertEquals(0, ((Entry) e).getY(), 0);
            }
        }
    }

    @Test
    public void unansweredRequestClosesLoadingDialogAfterThreeSeconds() {
        AppDriver app = new AppDriver();
        app.start();
        app.connect("MPPT-B02");
        View his = HistoryTest.openHistory(app);
        his.findViewById(R.id.up).performClick();
        // Power goes off right after the request, so no reply comes and only the time-out can
        // close the dialog.
        MpptController.setPower(MpptController.MAC_OPEN, false);
        // 2900 ms and then 200 ms bracket the 3000 ms time-out: still showing just before it,
        // closed just after, 3100 ms in all.
        AppDriver.idle(2900);
        Dialog loading = AppDriver.dialog();
        assertTrue(loading.isShowing());
        AppDriver.idle(200);
        assertFalse(loading.isShowing());
    }

    /** Opens the left menu and taps the row with the given name. */
    private static void menuItem(AppDriver app, int name) {
        app.main.findViewById(R.id.menu).performClick();
        AppDriver.settle(app.main.findViewById(R.id.drawerLayout));
        RecyclerView list = app.main.findViewById(R.id.drawerleft).findViewById(R.id.inRecyclerView);
        AppDriver.row(list, app.string(name)).performClick();
        AppDriver.idle(100);
    }

    /** Confirms the shown dialog and returns it. */
    private static Dialog confirm() {
        Dialog dialog = AppDriver.dialog();
        dialog.findViewById(R.id.next).performClick();
        return dialog;
    }
}
