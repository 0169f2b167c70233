/*
 * Reads the stored theme index from preferences and maps it through two parallel arrays, one with
 * the window action bar and one without. The entries of both arrays must stay in the same Default,
 * Black, Red, Green order.
 */
package com.talvaza.ggmsmultigym.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.talvaza.lifetime.R;

/**
 * Applies the theme picked in the dashboard's theme dialog, stored as "0".."3" under "sTheme" in
 * "appSession": Default, Black, Red, Green. Variant "tool" is for screens that set their own
 * Toolbar (no window action bar); "" gives the window action bar.
 */
public class ThemeHelper {

    private static final int[] WITH_ACTION_BAR = {
            R.style.AppTheme, R.style.AppTheme_Black, R.style.AppTheme_Red, R.style.AppTheme_Green};
    private static final int[] NO_ACTION_BAR = {
            R.style.AppTheme_NoActionBar, R.style.AppTheme_Black_NoActionBar,
            R.style.AppTheme_Red_NoActionBar, R.style.AppTheme_Green_NoActionBar};

    /** Call before setContentView. */
    public static void applyTheme(Activity activity, String variant) {
        SharedPreferences session = activity.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        int index;
        try {
            // A missing value counts as "0"; text that isn't a number, or an index such as "5"
            // outside 0..3, falls back to the Default theme.
            index = Integer.parseInt(session.getString("sTheme", "0"));
        } catch (NumberFormatException e) {
            index = 0;
        }
        if (index < 0 || index >= WITH_ACTION_BAR.length) {
            index = 0;
        }
        // setTheme only affects views inflated after it, which is why this has to run before
        // setContentView.
        activity.setTheme("tool".equals(variant) ? NO_ACTION_BAR[index] : WITH_ACTION_BAR[index]);
    }

    /** Rebuilds the activity so its onCreate applies the newly stored theme at once. */
    public static void reloadTheme(Activity activity) {
        activity.recreate();
    }
}
