/*
 * Robolectric tests of the parameter settings tab: unlocking, editing rows through their +/-
 * dialog, submitting and reading back, refusing voltages out of order, and the mapping from the
 * battery-type code in register 0x0203 to a name, a row count and back. open connects and switches
 * to the tab and returns its view; battery, edit, value and warn act on that view and its list, so
 * they run only after open.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.wheeliview.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import controller.MpptController;

/** Settings; the voltage-order rules and the battery-type mapping. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh AppDriver.
     */
    private final AppDriver app = new AppDriver();

    @Test
    public void unlockEditSubmitWritesAndReadsBack() {
        View set = open("MPPT-A01");
        set.findViewById(R.id.layoutbattary).performClick();
        assertFalse(AppDriver.dialog().isShowing()); // locked: no battery dialog
        set.findViewById(R.id.locklayout).performClick();
        // On MPPT-A01 the password dialog comes first, then a second dialog is confirmed before
        // the screen reads Unlocked.
        Dialog pwd = AppDriver.dialog();
        ((EditText) pwd.findViewById(R.id.pwd)).setText("1234");
        pwd.findViewById(R.id.next).performClick();
        AppDriver.dialog().findViewById(R.id.next).performClick();
        assertEquals("Unlocked", AppDriver.text(set, R.id.text8));

        battery(set, 2); // User
        RecyclerView list = set.findViewById(R.id.recyclerview);
        edit(list, "Float Charge Voltage", R.id.sub, 1);
        edit(list, "Light Control Time", R.id.add, 1);
        set.findViewById(R.id.commit).performClick();
        AppDriver.idle(1000);

        int[] reg = MpptController.find(MpptController.MAC_PWD).reg;
        // 4 at 0x0203 is the User type picked at wheel position 2; 137 is the float voltage 13.8V
        // less one step, read back below as 13.7V, and 11 is the light time 10s plus one, read
        // back as 11s.
        assertArrayEquals(new int[]{0xFF, 4, 146, 144, 137, 132, 126, 120, 111, 120, 120, 11, 5, 15, 3, 30},
                Arrays.copyOfRange(reg, 0x0202, 0x0212));
        assertEquals("Success", AppDriver.toast());
        // A successful submit locks the screen again.
        assertEquals("Locked", AppDriver.text(set, R.id.text8));
        assertEquals("AUTO", AppDriver.text(set, R.id.tv_1));
        assertEquals("User", AppDriver.text(set, R.id.tv_2));
        assertEquals("13.7V", value(list, "Float Charge Voltage"));
        assertEquals("11s", value(list, "Light Control Time"));
    }

    @Test
    public void voltagesOutOfOrderWarnAndAreNotSubmitted() {
        View set = open("MPPT-B02");
        set.findViewById(R.id.locklayout).performClick(); // no password on this controller
        AppDriver.dialog().findViewById(R.id.next).performClick();
        battery(set, 2); // User: equalize >= boost >= float > recovery >= over > over-discharge
        RecyclerView list = set.findViewById(R.id.recyclerview);
        edit(list, "Boost Charge Voltage", R.id.add, 3); // 14.7 above equalize 14.6
        assertEquals(View.VISIBLE, warn(list, "Boost Charge Voltage"));
        // Only the row that breaks the order shows its warning.
        assertEquals(View.GONE, warn(list, "Float Charge Voltage"));
        set.findViewById(R.id.commit).performClick();
        AppDriver.idle(1000);
        assertEquals("Invalid voltage settings", AppDriver.toast());
        // 0x0205 still holds 144, the 14.4V boost from before the edit, so nothing was sent.
        assertEquals(144, MpptController.find(MpptController.MAC_OPEN).reg[0x0205]);
        // The lock stays open after a refused submit, unlike after the successful one in the test
        // above.
        assertEquals("Unlocked", AppDriver.text(set, R.id.text8));

        edit(list, "Boost Charge Voltage", R.id.sub, 1); // 14.6, equal to equalize: allowed
        assertEquals(View.GONE, warn(list, "Boost Charge Voltage"));
        edit(list, "Boost Recovery Voltage", R.id.add, 6); // 13.8, equal to float: not allowed
        assertEquals(View.VISIBLE, warn(list, "Boost Recovery Voltage"));

        battery(set, 3); // Lithium: the controller's values again; over voltage (recovery follows it) above boost warns
        assertEquals(View.GONE, warn(list, "Boost Charge Voltage"));
        edit(list, "Over Voltage", R.id.add, 19); // 14.5 above boost 14.4
        assertEquals(View.VISIBLE, warn(list, "Over Voltage"));
    }

    @Test
    public void batteryTypeCodesShowTheirNamesAndRows() {
        // start() returns the MainActivity, whose resources give the battery names indexed by type
        // code.
        String[] names = app.start().getResources().getStringArray(R.array.battarys);
        int[] rows = {6, 3, 3, 3, 13}; // Lithium: load mode, light time and voltage, boost, over, over-discharge; lead-acid: load mode, light; User: all
        for (int code = 0; code < 5; code++) {
            // The code is set in the controller before each connect, so every pass reads a new
            // type.
            MpptController.find(MpptController.MAC_OPEN).reg[0x0203] = code;
            app.connect("MPPT-B02");
            assertEquals(names[code], AppDriver.text(app.settings(), R.id.tv_2));
            assertEquals(rows[code], ((RecyclerView) app.settings().findViewById(R.id.recyclerview)).getAdapter().getItemCount());
            // getBatteryMode is the reverse of the array: the name at index code gives code back.
            assertEquals(code, Utils.getBatteryMode(names[code]));
            // blueclose and its confirmation end the pass, so the next connect begins without a
            // connection.
            app.main.findViewById(R.id.blueclose).performClick();
            AppDriver.dialog().findViewById(R.id.next).performClick();
        }
    }

    private View open(String name) {
        app.start();
        app.connect(name);
        // radio3 is the tab labelled "Parameter Einstellungen" in German.
        app.main.findViewById(R.id.radiogroup).findViewById(R.id.radio3).performClick();
        AppDriver.idle(1000);
        return app.settings();
    }

    /** Battery type dialog, wheel at FLD, SEL, USE, LI, GEL. */
    private static void battery(View set, int position) {
        set.findViewById(R.id.layoutbattary).performClick();
        Dialog dialog = AppDriver.dialog();
        ((WheelPicker) dialog.findViewById(R.id.year)).setSelectedItemPosition(position);
        dialog.findViewById(R.id.next).performClick();
        AppDriver.idle(100);
    }

    /** Opens a row's dialog, presses + or - times, confirms. */
    private static void edit(RecyclerView list, String row, int button, int times) {
        // The dialog opens from the value cell tv_3, the same cell value() reads.
        AppDriver.row(list, row).findViewById(R.id.tv_3).performClick();
        Dialog dialog = AppDriver.dialog();
        // Each click is one step, 0.1 V on the voltage rows: boost 14.4 plus three clicks gives
        // 14.7.
        for (int i = 0; i < times; i++) {
            dialog.findViewById(button).performClick();
        }
        dialog.findViewById(R.id.next).performClick();
        AppDriver.idle(100);
    }

    private static String value(RecyclerView list, String row) {
        return AppDriver.text(AppDriver.row(list, row), R.id.tv_3);
    }

    /**
     * Returns the visibility constant; these tests expect VISIBLE or GONE.
     */
    private static int warn(RecyclerView list, String row) {
        return AppDriver.row(list, row).findViewById(R.id.warn).getVisibility();
    }
}
