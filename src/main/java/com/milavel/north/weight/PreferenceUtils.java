/*
 * Static getters and setters for string, int, float and long values in the app's default
 * SharedPreferences, looked up again from the given Context on every call. The getters return the
 * supplied default when the key is absent. There is no long getter.
 */
package com.milavel.north.weight;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's settings, kept in the default SharedPreferences. */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // commit writes to disk before it returns, on the calling thread.
        prefs(context).edit().putString(key, value).commit();
    }

    /**
     * Reading a key with a getter of a type other than the one it was stored with throws
     * ClassCastException.
     */
    public static int getPrefInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static float getPrefFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void setPrefFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).commit();
    }

    public static void setSettingLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }
}
