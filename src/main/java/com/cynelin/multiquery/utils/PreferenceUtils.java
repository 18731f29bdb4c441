/*
 * Reads and writes boolean settings in one private SharedPreferences file shared by all callers. A
 * null context makes reads return false and writes do nothing.
 */
package com.cynelin.multiquery.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("COOKBOOK_SETTING", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        if (context == null)
            return false;
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * A null context returns false even when defValue is true.
     */
    public static boolean getBooleanWithDefault(Context context, String key, boolean defValue) {
        if (context == null)
            return false;
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null)
            return;
        // commit writes to disk synchronously on the calling thread, and its success result is
        // discarded.
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * A missing setting means ads are shown; a null context gives false.
     */
    public static boolean shouldShowAd(Context context) {
        return getBooleanWithDefault(context, "isShowAd", true);
    }

}
