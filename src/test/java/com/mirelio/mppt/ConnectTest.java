/*
 * Scans, connects, polls, disconnects and loses the link against MpptController's simulated
 * controllers, checking what the screen shows after each step. MAC_PWD is listed as MPPT-A01 and
 * MAC_OPEN as MPPT-B02. Powering one off with setPower drops it from scans or breaks its link.
 * Timers that run on wall-clock time are waited for with Thread.sleep or run by hand; everything
 * else moves with AppDriver.idle.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.mppt.view.RightLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import controller.MpptController;

/** Find controllers, connect, disconnect, link lost. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Returns the resource id the ImageView's drawable was made from, so icons can be compared
     * with R.mipmap ids.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scanListsNamedControllersWithSignalAndRescans() {
        AppDriver app = new AppDriver();
        app.start();
        RecyclerView list = app.scan();
        assertEquals(2, list.getAdapter().getItemCount());
        // The signal icon differs per device: sing_3 for A01 and sing_1 for B02.
        assertEquals(R.mipmap.sing_3, icon(AppDriver.row(list, "MPPT-A01"), R.id.text_iomage));
        assertEquals(R.mipmap.sing_1, icon(AppDriver.row(list, "MPPT-B02"), R.id.text_iomage));

        MpptController.setPower(MpptController.MAC_PWD, false);
        ((RightLayout) app.main.findViewById(R.id.drawerright)).onRefreshing();
        AppDriver.idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void scanWithoutBleOrWithBluetoothOffShowsWhy() {
        AppDriver app = new AppDriver();
        app.start();
        MpptController.bleSupported = false;
        app.scan();
        assertEquals(app.string(R.string.no_bluetooth), AppDriver.toast());
        // bleSupported is restored before the radio is turned off, so the second scan fails only
        // because of the radio.
        MpptController.bleSupported = true;
        MpptController.setRadioOn(false);
        app.scan();
        assertEquals(app.string(R.string.isbluetooth), AppDriver.toast());
        assertEquals(0, app.devices().getAdapter().getItemCount());
    }

    @Test
    public void connectDisconnectAndLinkLost() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        RecyclerView list = app.scan();
        AppDriver.row(list, "MPPT-B02").findViewById(R.id.paid).performClick();
        // The loading dialog opens at once on the tap and is gone after 1 s of looper time, once
        // the replies have arrived.
        assertTrue(app.main.mLoadingDialog.isShowing());
        AppDriver.idle(1000);
        assertFalse(app.main.mLoadingDialog.isShowing());
        MpptController controller = MpptController.find(MpptController.MAC_OPEN);
        assertTrue(controller.isConnected());
        assertTrue(AppDriver.hasText(app.main.findViewById(R.id.drawerleft), "MPPT-B02"));
        assertEquals(R.mipmap.icon_blue_connect, icon(AppDriver.row(list, "MPPT-B02"), R.id.paid));
        View disconnect = app.main.findViewById(R.id.blueclose);
        assertEquals(View.VISIBLE, disconnect.getVisibility());

        // polling: the 5-s timer reads the live data again (over ffe0, which is not the device's last service)
        controller.reg[0x0101] = 55;
        // The polling timer runs on wall-clock time, so the test sleeps past its 5 s period and
        // then idles for the replies.
        Thread.sleep(5300);
        AppDriver.idle(300);
        assertEquals("55", AppDriver.text(app.main.getWindow().getDecorView(), R.id.textprogress));

        disconnect.performClick();
        // Disconnecting asks for confirmation, and next confirms it.
        AppDriver.dialog().findViewById(R.id.next).performClick();
        AppDriver.idle(100);
        assertFalse(controller.isConnected());
        assertEquals(View.GONE, disconnect.getVisibility());

        // link lost: toast, the reconnect countdown runs and the Bluetooth icon loops
        AppDriver.row(list, "MPPT-B02").findViewById(R.id.paid).performClick();
        AppDriver.idle(1000);
        // Powering off the connected controller breaks the link.
        MpptController.setPower(MpptController.MAC_OPEN, false);
        AppDriver.idle(100);
        assertEquals(app.string(R.string.bluetooth_disconnect), AppDriver.toast());
        assertEquals(View.GONE, disconnect.getVisibility());
        View time = app.main.findViewById(R.id.connecttime);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertNotNull(app.main.findViewById(R.id.blue).getAnimation());
        // The countdown also runs on wall-clock time; after 1.5 s it must read 179 s or 178 s, and
        // the range allows for where its ticks fall within the sleep.
        Thread.sleep(1500);
        AppDriver.idle(100);
        assertTrue(AppDriver.text(time.getRootView(), R.id.connecttime).matches("17[89]s"));
    }

    @Test
    public void retryAfterTheListChangedAndADeviceWithoutTheService() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        RightLayout right = app.main.findViewById(R.id.drawerright);
        app.connect("MPPT-B02");
        MpptController.setPower(MpptController.MAC_OPEN, false);
        AppDriver.idle(100);
        // the list is scanned again while B02 is off; B02 comes back and the countdown's retry connects it
        right.onRefreshing();
        AppDriver.idle(100);
        assertEquals(1, app.devices().getAdapter().getItemCount());
        MpptController.setPower(MpptController.MAC_OPEN, true);
        ((Timer) field("timer").get(right)).cancel(); // the countdown runs on wall-clock time: its 2:00 tick is run here
        AppDriver.idle(0);
        // minute is set to 121 and the task is run once on the test thread, giving the retry at
        // the 2:00 tick.
        field("minute").setInt(right, 121);
        ((TimerTask) field("timerTask").get(right)).run();
        AppDriver.idle(100);
        assertTrue(right.isConnected());
        assertTrue(AppDriver.hasText(app.main.findViewById(R.id.drawerleft), "MPPT-B02"));

        // a device without the controller's service ffe0 is not taken for a connected controller
        app.main.findViewById(R.id.blueclose).performClick();
        AppDriver.dialog().findViewById(R.id.next).performClick();
        // With ffe0 cleared, A01 lacks the controller's service, so connecting to it must not
        // leave the app connected.
        MpptController.find(MpptController.MAC_PWD).ffe0 = false;
        AppDriver.row(app.scan(), "MPPT-A01").findViewById(R.id.paid).performClick();
        AppDriver.idle(1000);
        assertFalse(right.isConnected());
    }

    /**
     * Reads RightLayout's non-public fields by name, so renaming those fields breaks these tests.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field field = RightLayout.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
