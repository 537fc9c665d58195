/*
 * Robolectric tests of the home tab after connecting to MPPT-B02 and one tick: the first reads
 * every value on the SOC ring and the Solar Panel, Battery, DC Load, Controller and Today cards,
 * and the second presses each switch and checks both the card and the register the MpptController
 * at MAC_OPEN then holds. cards, card and image locate a card by its title and read the resource
 * behind an icon. confirm and echo carry a switch through its fixed order: question dialog, next,
 * loading dialog, then the Success toast that closes it.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.mppt.loadingdialog.MProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import controller.MpptController;

/** The live dashboard and its controls. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** The home tab's card list (its ids repeat on the settings tab, so found beside the SOC ring). */
    static RecyclerView cards(AppDriver app) {
        // Going up two parents from the ring limits the search to the home tab's layout; a search
        // from the activity root would return whichever recyclerview the traversal meets first,
        // which may be the settings list.
        return ((View) app.main.findViewById(R.id.circleProgressBar).getParent().getParent()).findViewById(R.id.recyclerview);
    }

    /**
     * Cards are found by their visible title rather than by position, so the tests do not depend
     * on the order of the list.
     */
    static View card(AppDriver app, String title) {
        return AppDriver.row(cards(app), title);
    }

    static int image(View card, int id) {
        // Robolectric's drawable shadow records the resource id the drawable was built from, which
        // lets an icon be compared with R.mipmap constants.
        return shadowOf(((ImageView) card.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dashboardShowsTheControllersValues() {
        // Each test builds its own AppDriver; the values below are read only after start, connect
        // and tick have run in that order.
        AppDriver app = new AppDriver();
        app.start();
        app.connect("MPPT-B02");
        app.tick();
        View screen = app.main.getWindow().getDecorView();
        assertEquals("80", AppDriver.text(screen, R.id.textprogress));                    // SOC 80 %
        assertEquals(View.VISIBLE, screen.findViewById(R.id.precent).getVisibility());
        assertEquals("18.5V", AppDriver.text(card(app, "Solar Panel"), R.id.dianya));     // PV 185
        assertEquals("MPPT Charging", AppDriver.text(card(app, "Solar Panel"), R.id.state));
        View battery = card(app, "Battery");
        assertEquals("5.0A", AppDriver.text(battery, R.id.poewe));                        // 500 x0.01 A
        assertEquals("13.2V", AppDriver.text(battery, R.id.dianya));
        // 66W is voltage times current: 13.2 V x 5.0 A = 66 W.
        assertEquals("66W", AppDriver.text(battery, R.id.gonglv));
        assertEquals("25℃", AppDriver.text(battery, R.id.temper));
        // 77.0℉ is the 25℃ above converted: 25 x 9 / 5 + 32 = 77.0.
        assertEquals("77.0℉", AppDriver.text(battery, R.id.temper2));
        View load = card(app, "DC Load");
        assertEquals("1.0A", AppDriver.text(load, R.id.poewe));
        assertEquals("13.1V", AppDriver.text(load, R.id.dianya));
        // 13.1 V x 1.0 A = 13.1 W, shown as a whole number.
        assertEquals("13W", AppDriver.text(load, R.id.gonglv));
        View controller = card(app, "Controller");
        assertEquals("System Normal", AppDriver.text(controller, R.id.dianya));
        assertEquals("30℃", AppDriver.text(controller, R.id.temper));
        View today = card(app, "Today");                                                   // history[0]
        assertEquals("14.0V", AppDriver.text(today, R.id.value1));
        assertEquals("12.1V", AppDriver.text(today, R.id.value2));
        assertEquals("250Wh", AppDriver.text(today, R.id.value3));
        assertEquals("60W", AppDriver.text(today, R.id.value5));
    }

    /** Confirms a switch's question dialog. */
    static void confirm(String question) {
        // The tip text must equal the question exactly, so a changed string resource fails here
        // before anything is written.
        assertEquals(question, AppDriver.text(AppDriver.dialog().getWindow().getDecorView(), R.id.tip));
        // The write reaches the controller only after this click.
        AppDriver.dialog().findViewById(R.id.next).performClick();
        echo();
    }

    /** The loading dialog shows until the controller's echo, which brings a "Success" toast. */
    static void echo() {
        // Checked right after the click and before any idling, so the loading dialog must already
        // be showing.
        assertTrue(AppDriver.dialog() instanceof MProgressDialog && AppDriver.dialog().isShowing());
        // Clearing Robolectric's toast record makes sure the toast read below was raised during
        // this wait and not by an earlier step.
        ShadowToast.reset();
        AppDriver.idle(300);
        assertEquals("Success", AppDriver.toast());
        assertFalse(AppDriver.dialog().isShowing());
    }

    @Test
    public void switchesWriteToTheController() {
        AppDriver app = new AppDriver();
        app.start();
        app.connect("MPPT-B02");
        app.tick();
        // The controller's reg array is read directly to see what each switch wrote.
        MpptController device = MpptController.find(MpptController.MAC_OPEN);

        card(app, "Battery").findViewById(R.id.swith).performClick();
        confirm("Start equalize charging now?");
        assertEquals("ON", AppDriver.text(card(app, "Battery"), R.id.swithtext));
        // Register 0x0121 goes from 0x0100 after this switch to 0x0101 after the load switch
        // below, so the second write changes only the low byte.
        assertEquals(0x0100, device.reg[0x0121]);

        card(app, "DC Load").findViewById(R.id.swith).performClick();
        confirm("Change the load protection mode?");
        assertEquals("OFF", AppDriver.text(card(app, "DC Load"), R.id.swithtext));
        assertEquals(0x0101, device.reg[0x0121]);

        card(app, "DC Load").findViewById(R.id.dcloadswith).performClick();
        confirm("Turn off the DC load?");
        assertEquals(R.mipmap.icon_switch_close, image(card(app, "DC Load"), R.id.dcloadswith));
        // The load on/off switch uses another register, 0x0120, which holds 0 once the load is
        // off.
        assertEquals(0, device.reg[0x0120]);

        // the controller is set to lithium: it now offers low-temperature charge protection (off)
        device.reg[0x0203] = 0;
        app.tick();
        // The same ring now reads 13.2V, the battery voltage from the Battery card, where before
        // the type change it read the SOC 80.
        assertEquals("13.2V", AppDriver.text(app.main.getWindow().getDecorView(), R.id.textprogress));
        View controller = card(app, "Controller");
        assertEquals(View.VISIBLE, controller.findViewById(R.id.layoutlingdu).getVisibility());
        controller.findViewById(R.id.lingdu).performClick();
        // This switch asks no question: the loading dialog comes at once, so echo is called
        // without confirm.
        echo();
        assertEquals(R.mipmap.icon_switch_open, image(card(app, "Controller"), R.id.lingdu));
        assertEquals(0xFFAA, device.reg[0x0122]);
    }
}
