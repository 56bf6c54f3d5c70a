/*
 * Singleton over one SharedPreferences file and one shared editor. init must run before any getter
 * or setter, because every accessor goes through the static instance's fields, and getInstance
 * alone creates an instance whose preferences are null. Each put commits at once.
 */
package com.milavel.north.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference的封装
 */
public class SharedPreferenceUtils {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SharedPreferenceUtils instance;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public static SharedPreferenceUtils getInstance() {

        if (instance == null) {
            synchronized (SharedPreferenceUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferenceUtils();
                }
            }
        }
        return instance;
    }

    private SharedPreferenceUtils() {

    }

    /**
     * Replaces any existing instance, so calling init again with another name switches every
     * caller to the new file.
     */
    public static void init(Context context, String name) {
        instance = new SharedPreferenceUtils();
        instance.sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        instance.editor = instance.sharedPreferences.edit();
    }

    public boolean getBoolean(String key,boolean defaultValue) {
        return instance.sharedPreferences.getBoolean(key, defaultValue);
    }
    public  int getInt(String key,int defaultValue) {
        return instance.sharedPreferences.getInt(key, defaultValue);
    }
    public  String getString(String key, String defaultValue) {
        return instance.sharedPreferences.getString(key, defaultValue);
    }
    public  void putString(String key, String value) {
        // commit writes synchronously on the calling thread; its success flag is not used.
        instance.editor.putString(key, value);
        instance.editor.commit();
    }
    public  void putBoolean(String key, boolean value) {
        instance.editor.putBoolean(key, value);
        instance.editor.commit();
    }
    public  void putInt(String key, int value) {
        instance.editor.putInt(key, value);
        instance.editor.commit();
    }


}
