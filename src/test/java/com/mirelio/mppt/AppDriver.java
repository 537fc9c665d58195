/*
 * Drives the app under Robolectric as a user would. start builds the splash activity, accepts the
 * privacy dialog, then follows the splash's intent into MainActivity. Every other helper then
 * works on that main instance. Time moves only through idle, which advances the paused main
 * looper, so each action needs an idle long enough for its delayed replies. The static running
 * field outlives a driver, so the next start can first stop the previous app's timers.
 */
package com.mirelio.mppt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelio.mppt.fragment.SettingFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import controller.MpptController;

/** Test helper: drives the app from its launcher activity as a person would. */
public class AppDriver {
    public ActivityController<SplshActivity> splash;
    public MainActivity main;
    /**
     * Kept so that recreate can rebuild the same activity from its saved state.
     */
    private ActivityController<MainActivity> mainController;
    /** The app of the previous start: its real-time timers (polling, reconnect) would talk to this one's controller. */
    private static MainActivity running;

    /** Starts the app from its launcher activity, agrees to the privacy dialog on first launch, waits for MainActivity. */
    public MainActivity start() {
        if (running != null) {
            // The previous instance's cancle and RightLayout's non-public stopTime, reached by
            // reflection, both run before the reset below; a missing method fails the test as an
            // AssertionError.
            running.cancle();
            try {
                java.lang.reflect.Method stopTime = com.mirelio.mppt.view.RightLayout.class.getDeclaredMethod("stopTime");
                stopTime.setAccessible(true);
                stopTime.invoke(running.findViewById(R.id.drawerright));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        MpptController.reset();
        splash = Robolectric.buildActivity(SplshActivity.class).setup();
        // The latest dialog may be left over from an earlier start, so it is clicked only while it
        // is still showing.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            privacy.findViewById(R.id.next).performClick();
        }
        // Advances main-looper time by 1.5 s so that the splash screen has started MainActivity.
        idle(1500);
        // Robolectric does not launch the next activity itself, so its intent is read from the
        // shadow and built by hand with its extras.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // visible() attaches the window, so views are laid out and lists create the rows that
        // row() searches.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup().visible();
        main = mainController.get();
        running = main;
        return main;
    }

    /** The main screen is destroyed and created again with its saved state, as on rotation. */
    public void recreate() {
        main = mainController.recreate().get();
        // Updated so that the next start stops this recreated instance.
        running = main;
    }

    /** Bluetooth button, permission granted: the right drawer scans. */
    public RecyclerView scan() {
        main.findViewById(R.id.blue).performClick();
        // The grant is delivered by hand with request code 1001, which must match the code
        // MainActivity checks.
        main.onRequestPermissionsResult(1001, new String[]{"android.permission.BLUETOOTH_SCAN"}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        return devices();
    }

    public RecyclerView devices() {
        return main.findViewById(R.id.drawerright).findViewById(R.id.inRecyclerView);
    }

    /** Scans, taps the connect icon of the named controller and waits for the first replies. */
    public void connect(String name) {
        RecyclerView list = scan();
        row(list, name).findViewById(R.id.paid).performClick();
        idle(1000);
    }

    /** The 5-s polling tick (BleTimer runs on wall-clock time, which idle() doesn't advance), then its replies. */
    public void tick() {
        main.OnFive();
        idle(300);
    }

    /** Menu button: the left drawer opens; returns its list. */
    public RecyclerView openMenu() {
        main.findViewById(R.id.menu).performClick();
        settle(main.findViewById(R.id.drawerLayout));
        return menu();
    }

    public RecyclerView menu() {
        return main.findViewById(R.id.drawerleft).findViewById(R.id.inRecyclerView);
    }

    /** The settings tab's view. */
    public View settings() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no settings tab");
    }

    public static View row(RecyclerView list, String text) {
        // Only attached children are searched, so rows scrolled out of view are not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (hasText(row, text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static boolean hasText(View view, String text) {
        // Searches depth-first; a TextView matches only when its whole text is equal.
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Runs everything due within ms on the main looper's clock; timers that run on wall-clock time
     * do not move.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets a drawer animation run (Android advances it while drawing, which Robolectric doesn't do). */
    public static void settle(View view) {
        // Forty steps of 20 ms, 800 ms in all, with a scroll computation after each step.
        for (int i = 0; i < 40; i++) {
            idle(20);
            view.computeScroll();
        }
    }

    public String string(int id) {
        return main.getString(id);
    }

    public Activity activity() {
        return main;
    }
}
