/*
 * Robolectric tests that write raw register values into the MpptController found by MAC_OPEN,
 * connect the app to it, and check what the screens show. The first test checks the fault text and
 * signed temperatures with their Fahrenheit forms. The second checks the DC load mode text in
 * settings and whether the load card's switch is visible.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import controller.MpptController;

/** Rules of the home tab: fault bits, negative temperatures, load modes. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Test
    public void faultBitsAndNegativeTemperatures() {
        AppDriver app = new AppDriver();
        app.start();
        MpptController device = MpptController.find(MpptController.MAC_OPEN);
        device.reg[0x010E] = 1 << 8;                      // PV short
        // The high byte is the controller and the low byte the battery. In this test, 128 plus n
        // reads as -n, so 138 shows -10℃, and -10 × 9/5 + 32 gives 14.0℉; -5 gives 23.0℉.
        device.reg[0x0105] = (128 + 10) << 8 | (128 + 5); // controller -10 C, battery -5 C
        app.connect("MPPT-B02");
        View controller = HomeTest.card(app, "Controller");
        assertEquals("PV Short Circuit", AppDriver.text(controller, R.id.dianya));
        assertEquals("-10℃", AppDriver.text(controller, R.id.temper));
        assertEquals("14.0℉", AppDriver.text(controller, R.id.temper2));
        assertEquals("-5℃", AppDriver.text(HomeTest.card(app, "Battery"), R.id.temper));
        assertEquals("23.0℉", AppDriver.text(HomeTest.card(app, "Battery"), R.id.temper2));

        // three faults: the two lowest bits are shown
        device.reg[0x010E] = 1 << 5 | 1 << 4 | 1;
        app.tick();
        // With bits 0, 4 and 5 set, bit 5's fault is dropped and the other two are joined by a
        // comma with no space.
        assertEquals("Battery Over-Discharge,Load Overload", AppDriver.text(HomeTest.card(app, "Controller"), R.id.dianya));
    }

    @Test
    public void loadModesShownInSettingsAndOnTheLoadCard() {
        AppDriver app = new AppDriver();
        app.start();
        app.connect("MPPT-B02");
        // Opens the third tab and lets 300 ms of UI time pass before the settings list next to
        // locklayout is looked up.
        app.main.findViewById(R.id.radiogroup).findViewById(R.id.radio3).performClick();
        AppDriver.idle(300);
        RecyclerView settings = ((View) app.main.findViewById(R.id.locklayout).getParent()).findViewById(R.id.recyclerview);
        MpptController device = MpptController.find(MpptController.MAC_OPEN);
        int[] modes = {0, 1, 7, 15, 17};
        String[] texts = {"Dusk to Dawn", "Light 1 hour", "Light  7  hours", "Manual", "Always On"};
        for (int i = 0; i < modes.length; i++) {
            device.reg[0x020F] = modes[i];
            app.tick();
            assertEquals(texts[i], AppDriver.text(AppDriver.row(settings, "DC Load Mode"), R.id.tv_3));
            // the DC load's on/off switch is offered in manual mode only
            View dcSwitch = HomeTest.card(app, "DC Load").findViewById(R.id.dcloadswith);
            // The first argument is the failure message, so a failing case names its mode text.
            assertEquals(texts[i], modes[i] == 15 ? View.VISIBLE : View.GONE, dcSwitch.getVisibility());
        }
        // 255: no DC load control, neither the setting nor the load card
        device.reg[0x020F] = 255;
        app.tick();
        assertFalse(AppDriver.hasText(settings, "DC Load Mode"));
        assertFalse(AppDriver.hasText(HomeTest.cards(app), "DC Load"));
    }
}
