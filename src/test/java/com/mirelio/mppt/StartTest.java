/*
 * Robolectric tests of the app start: agreeing to the privacy dialog stores the consent flag and
 * opens MainActivity with its tabs and left drawer; a later SplshActivity forwards to MainActivity
 * without asking; declining finishes the splash without starting anything; and a recreated
 * MainActivity still shows the controller's data once connected.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Gravity;
import android.widget.RadioButton;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Start, privacy consent, tabs and drawers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void agreeingOpensMainWithTabsAndDrawers() {
        AppDriver app = new AppDriver();
        MainActivity main = app.start();
        // isfirst in GP_MSC_MPTT defaults to true in this read, so false proves the consent was
        // written.
        assertFalse(main.getSharedPreferences("GP_MSC_MPTT", Context.MODE_PRIVATE).getBoolean("isfirst", true));
        assertEquals("Home", AppDriver.text(main.getWindow().getDecorView(), R.id.title));
        RadioButton history = main.findViewById(R.id.radiogroup).findViewById(R.id.radio2);
        history.performClick();
        assertEquals("History", AppDriver.text(main.getWindow().getDecorView(), R.id.title));
        DrawerLayout drawers = main.findViewById(R.id.drawerLayout);
        main.findViewById(R.id.menu).performClick();
        // The drawer is checked only after settle.
        AppDriver.settle(drawers);
        assertTrue(drawers.isDrawerOpen(Gravity.LEFT));

        // a later launch goes straight to MainActivity, without the dialog
        ActivityController<SplshActivity> again = Robolectric.buildActivity(SplshActivity.class).setup();
        AppDriver.idle(1500);
        // getNextStartedActivity gives the intent the splash started, taken from Robolectric's
        // shadow.
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreatedMainStillShowsTheControllersData() {
        AppDriver app = new AppDriver();
        app.start();
        // recreate comes before connect, so the new activity instance must be the one that
        // receives the data.
        app.recreate();
        app.connect("MPPT-B02");
        assertEquals("80", AppDriver.text(app.main.getWindow().getDecorView(), R.id.textprogress));
    }

    @Test
    public void decliningFinishesTheApp() {
        ActivityController<SplshActivity> splash = Robolectric.buildActivity(SplshActivity.class).setup();
        // cancle is the decline button of the privacy dialog shown at the first launch.
        AppDriver.dialog().findViewById(R.id.cancle).performClick();
        AppDriver.idle(1500);
        assertTrue(splash.get().isFinishing());
        // Null means no activity was started, so MainActivity never opens.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
