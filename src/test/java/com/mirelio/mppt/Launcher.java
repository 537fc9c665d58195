/*
 * Follows the app's real start path under Robolectric, in order. It starts the manifest's launcher
 * activity and handles its privacy dialog if one is showing. It then starts the activity the
 * splash launched next, and finally MainActivity, printing texts along the way and saving a PNG of
 * the main screen. Each step depends on the one before, since MainActivity is built from the
 * intent the splash started.
 */
package com.mirelio.mppt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start here: Robolectric hosts it, this starts the manifest's launcher activity as Android does
 * and prints what a person sees (mvn test -Dtest=Launcher). Not a test: the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Launcher activity: " + launcher.getSimpleName());
        // setup runs create, start, postCreate, resume and visible, leaving the splash in the
        // state a user sees.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

        // Gives the most recently shown dialog, or null; the isShowing check skips a dialog that
        // was already dismissed.
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            System.out.println("Privacy dialog:");
            printTexts(privacy.getWindow().getDecorView());
            System.out.println("  tapping " + ((TextView) privacy.findViewById(R.id.next)).getText());
            privacy.findViewById(R.id.next).performClick();
        }
        // Advances the main looper's clock by 1.5 s so work the splash posted with a delay gets to
        // run. getNextStartedActivity then returns the intent the splash started, which must not
        // be null for the rest of the steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("After the splash: " + next.getComponent().getShortClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.title)).getText());
        for (int id : new int[]{R.id.radio1, R.id.radio2, R.id.radio3}) {
            System.out.println("Tab: " + ((TextView) main.findViewById(R.id.radiogroup).findViewById(id)).getText().toString().replace("\n", " "));
        }
        View screen = main.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels; the bitmap takes the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints each shown, non-empty TextView, including buttons since they
     * extend TextView. It descends into every ViewGroup and skips all other views.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
