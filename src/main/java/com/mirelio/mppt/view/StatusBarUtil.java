/*
 * Lets an activity's content be drawn beneath a tinted, translucent status bar.
 */
package com.mirelio.mppt.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class StatusBarUtil {

    /**
     * content drawn under a translucent status bar; offsetView is moved down by the bar's height
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View offsetView) {
        Window window = activity.getWindow();
        // These flags let the layout extend under the status bar. The bar is then painted black
        // with alpha statusBarAlpha, from 0 (clear) to 255 (opaque).
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        if (offsetView != null) {
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) offsetView.getLayoutParams();
            // Adds the system's status_bar_height to the existing margin, so calling this twice on
            // one view shifts it down twice. The view's layout params must be MarginLayoutParams.
            params.topMargin += activity.getResources().getDimensionPixelSize(id);
            offsetView.setLayoutParams(params);
        }
    }
}
