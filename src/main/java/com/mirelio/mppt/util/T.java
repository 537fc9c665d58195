/*
 * Shows a toast with the given text for a short or a long time; each call builds a new Toast.
 */
package com.mirelio.mppt.util;

import android.content.Context;
import android.widget.Toast;

public class T {
    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
