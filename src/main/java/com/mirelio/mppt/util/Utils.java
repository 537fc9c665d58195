/*
 * Static helpers: hex text and Modbus CRC building for frames, BigDecimal rounding of doubles,
 * battery type names mapped to and from indexes, dp and pixel conversion, and the saved app
 * language applied to resources. The battery name fields stay null until assigned, and the mode
 * helpers depend on them. The hex helpers write upper-case digits with bytes separated by spaces.
 */
package com.mirelio.mppt.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Locale;

public class Utils {
    // battery type names, set from R.array.battarys by MainActivity
    public static String LI;
    public static String FLD;
    public static String SEL;
    public static String GEL;
    public static String USE;

    public static final String LING_DU_STATUS_CLOSE = "FF55";
    public static final String LING_DU_STATUS_OPEN = "FFAA";

    /**
     * Expects hex without spaces, e.g. "1A" gives 26; a space or a non-hex character throws
     * NumberFormatException.
     */
    public static int getTen(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * Modbus CRC-16, "LL HH"
     */
    public static String getCRC(String hex) {
        // Spaces are dropped first, so the input must hold whole bytes. Each byte is XORed into
        // the low end and shifted out eight times with the reflected polynomial 0xA001. For
        // example, "01 03 00 00 00 01" gives "84 0A", low byte first.
        hex = hex.replace(" ", "");
        int crc = 0xFFFF;
        for (int i = 0; i < hex.length(); i += 2) {
            crc ^= Integer.parseInt(hex.substring(i, i + 2), 16);
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return String.format("%02X %02X", crc & 0xFF, crc >> 8);
    }

    /**
     * Pads to at least two upper-case digits, e.g. 10 gives "0A"; values above 255 give more
     * digits.
     */
    public static String tenToHex(int value) {
        return String.format("%02X", value);
    }

    /**
     * one register: " HH LL"
     */
    public static String getThreeHex(String hex) {
        // Left-pads to four digits, so "1A" becomes "001A" and the result is " 00 1A", with a
        // leading space for appending to a frame.
        String s = String.format("%4s", hex).replace(' ', '0');
        return " " + s.substring(0, 2) + " " + s.substring(2, 4);
    }

    public static String convertStringToHex(String str) {
        StringBuilder sb = new StringBuilder();
        // Bytes come from the platform default charset, and each is followed by a space, so "AB"
        // gives "41 42 " with a trailing space.
        for (byte b : str.getBytes()) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        return sb.toString();
    }

    public static String convertHexToString(String hex) {
        // Expects hex with no spaces; a last odd digit is dropped by the integer division.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new String(bytes);
    }

    public static double div(double v1, double v2, int scale) {
        // Rounds the quotient half up to scale places, e.g. div(10, 3, 2) is 3.33; a v2 of zero
        // throws ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double mul(double v1, double v2) {
        // Unlike the other helpers, mul takes no scale and applies no rounding.
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double add(double v1, double v2, int scale) {
        // BigDecimal.valueOf works from the double's shortest decimal text, so add(0.1, 0.2, 1)
        // gives exactly 0.3.
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static double sub(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static String getBatteryMode(int mode) {
        // Index 0 to 4 maps to LI, FLD, SEL, GEL, USE; any other index throws
        // ArrayIndexOutOfBoundsException, and the result is null while the names are unset.
        return new String[]{LI, FLD, SEL, GEL, USE}[mode];
    }

    public static int getBatteryMode(String mode) {
        // The reverse lookup returns -1 for a name that is not among the five.
        return Arrays.asList(LI, FLD, SEL, GEL, USE).indexOf(mode);
    }

    /**
     * system voltage can be chosen
     */
    public static boolean isVoltageClick(String mode) {
        // Throws NullPointerException while LI is unset; only the LI and USE types return true.
        return LI.equals(mode) || USE.equals(mode);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel, e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5, which is 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToSp(Context context, int pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getLaun(Context context) {
        SharedPreferences p = context.getSharedPreferences("GP_MSC_MPTT", Context.MODE_PRIVATE);
        // Falls back to the system language code when nothing has been saved.
        return p.getString("language", Locale.getDefault().getLanguage());
    }

    public static void saveLaun(Context context, String language) {
        SharedPreferences p = context.getSharedPreferences("GP_MSC_MPTT", Context.MODE_PRIVATE);
        // commit writes synchronously, so the language is stored before this returns.
        p.edit().putString("language", language).commit();
    }

    public static void createConfiguration(Context context, Locale locale) {
        Resources resources = context.getResources();
        // The current configuration is copied, so only the locale changes; updateConfiguration
        // then applies it to this context's resources.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void onLanguageChange(Activity activity) {
        // Strings already read from resources before this call keep the old language.
        createConfiguration(activity, new Locale(getLaun(activity)));
    }

    public static void SaveLog(String msg) {
        Log.i("MPPT", msg);
    }

    public static void setBackGroundHomeItem(Context context, View view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // White background with 8 dp corners, converted to pixels.
        drawable.setCornerRadius(dip2px(context, 8));
        view.setBackground(drawable);
    }
}
