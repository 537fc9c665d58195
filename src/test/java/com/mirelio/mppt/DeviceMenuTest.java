/*
 * Drives the left menu after connecting. It reads the second line of labelled rows, renames the
 * device, changes and resets the password, and checks that the password dialog refuses bad input
 * and that a silent controller ends a request. The helpers type into the latest dialog and read
 * the simulated controller's registers to see what the app wrote. Row labels are matched in
 * English.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import controller.MpptController;

/** The left menu: Bluetooth name, device type, version, password, and the password check. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMenuTest {

    @Test
    public void renameShowsNewNameTypeAndVersion() {
        AppDriver app = new AppDriver();
        app.start();
        app.connect("MPPT-B02");
        RecyclerView menu = app.openMenu();
        // second reads the row's secondname text, the value shown beside the label.
        assertEquals("MPPT-B02", second(menu, "Bluetooth Name"));
        assertEquals("ML2420BT", second(menu, "Device Type"));
        assertEquals("1.03", second(menu, "Version"));

        AppDriver.row(menu, "Bluetooth Name").performClick();
        type(R.id.name, "Solar-7");
        // The new name reaches the controller record, and the menu row shows it after the reply.
        assertEquals("Solar-7", MpptController.find(MpptController.MAC_OPEN).name);
        assertEquals("Success", AppDriver.toast());
        assertEquals("Solar-7", second(menu, "Bluetooth Name"));
    }

    @Test
    public void changeAndResetPasswordOnlyWhenTheControllerHasOne() {
        AppDriver app = new AppDriver();
        app.start();
        app.connect("MPPT-A01");
        RecyclerView menu = app.openMenu();
        // A01 has a password, so its menu has 8 rows; B02 below gets 6, without the two password
        // rows.
        assertEquals(8, menu.getAdapter().getItemCount());
        bottom(menu, "Change Password").performClick();
        // The first dialog takes the current password 1234, and the next one the new password.
        type(R.id.pwd, "1234");
        type(R.id.pwd, "5678");
        assertEquals("Success", AppDriver.toast());
        // The stored password is the four digits padded with spaces to 16 characters.
        assertEquals("5678            ", password());
        bottom(menu, "Reset password to 0000").performClick();
        AppDriver.dialog().findViewById(R.id.next).performClick();
        AppDriver.idle(500);
        assertEquals("0000            ", password());

        app.main.findViewById(R.id.blueclose).performClick();
        AppDriver.dialog().findViewById(R.id.next).performClick();
        app.connect("MPPT-B02");
        // The same menu list is reused after reconnecting, and its count follows the new device.
        assertEquals(6, menu.getAdapter().getItemCount());
    }

    @Test
    public void passwordDialogRefusesEmptyAndWrongEntries() {
        AppDriver app = new AppDriver();
        app.start();
        app.connect("MPPT-A01");
        bottom(app.openMenu(), "Reset password to 0000").performClick();
        Dialog pwd = AppDriver.dialog();
        // An empty entry and a wrong one both give the same toast and leave the dialog open.
        for (String wrong : new String[]{"", "4321"}) {
            ((EditText) pwd.findViewById(R.id.pwd)).setText(wrong);
            pwd.findViewById(R.id.next).performClick();
            assertEquals("Wrong password", AppDriver.toast());
            assertTrue(pwd.isShowing());
        }
        type(R.id.pwd, "1234");
        assertFalse(pwd.isShowing());
        assertEquals("Reset password to 0000", AppDriver.text(AppDriver.dialog().getWindow().getDecorView(), R.id.tip));

        // the controller goes silent: the request times out and its loading dialog closes
        MpptController.setPower(MpptController.MAC_PWD, false);
        AppDriver.dialog().findViewById(R.id.next).performClick();
        assertTrue(app.main.mLoadingDialog.isShowing());
        // With the controller silent, the loading dialog closes by timeout within 3.1 s of looper
        // time.
        AppDriver.idle(3100);
        assertFalse(app.main.mLoadingDialog.isShowing());
    }

    /** Types into the latest dialog's field and confirms. */
    private static void type(int field, String text) {
        Dialog dialog = AppDriver.dialog();
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.findViewById(R.id.next).performClick();
        AppDriver.idle(500);
    }

    /** Scrolls the menu to its end (the password rows are last) and finds the row. */
    private static View bottom(RecyclerView menu, String row) {
        // row sees only attached rows, so the list is first scrolled to its last item.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        AppDriver.idle(100);
        return AppDriver.row(menu, row);
    }

    private static String second(RecyclerView menu, String row) {
        return AppDriver.text(AppDriver.row(menu, row), R.id.secondname);
    }

    private static String password() {
        // Registers 0x0310 to 0x0317 hold two characters each, high byte first, for 16 characters
        // in all; for example, a register holding 0x3536 gives "56".
        int[] reg = MpptController.find(MpptController.MAC_PWD).reg;
        StringBuilder s = new StringBuilder();
        for (int i = 0x0310; i < 0x0318; i++) {
            s.append((char) (reg[i] >> 8)).append((char) (reg[i] & 0xFF));
        }
        return s.toString();
    }
}
