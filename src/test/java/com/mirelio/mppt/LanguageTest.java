/*
 * Robolectric test that picks the second entry of the Language wheel from the left menu and checks
 * German text on the title, a tab, the menu header, two menu rows and a settings value. A second
 * AppDriver started afterwards must show the same texts, so the choice has to be stored outside
 * the activity.
 */
package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.mirelio.mppt.wheeliview.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's language, chosen in the left menu and kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void deutschChangesEveryScreenAndIsKept() {
        AppDriver app = new AppDriver();
        app.start();
        AppDriver.row(app.openMenu(), "Language").performClick();
        Dialog language = AppDriver.dialog();
        ((WheelPicker) language.findViewById(R.id.year)).setSelectedItemPosition(1); // English, Deutsch, ...
        language.findViewById(R.id.next).performClick();
        AppDriver.idle(500);
        assertGerman(app);

        // the next start of the app
        AppDriver again = new AppDriver();
        again.start();
        assertGerman(again);
    }

    /**
     * Used for both the first run and the restart, so both are held to the same six texts.
     */
    private static void assertGerman(AppDriver app) {
        assertEquals("Startseite", AppDriver.text(app.main.getWindow().getDecorView(), R.id.title));
        assertEquals("Parameter\nEinstellungen", AppDriver.text(app.main.findViewById(R.id.radiogroup), R.id.radio3));
        assertEquals("Menü", AppDriver.text(app.main.findViewById(R.id.drawerleft), R.id.message));
        AppDriver.row(app.menu(), "Sprache");
        AppDriver.row(app.menu(), "Bluetooth-Name");
        assertEquals("Benutzer", AppDriver.text(app.settings(), R.id.tv_2));
    }
}
