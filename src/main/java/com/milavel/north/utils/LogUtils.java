/*
 * Writes error-level log messages under one shared tag.
 */
package com.milavel.north.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "north";

    public static void e(String msg) {
        // String.valueOf logs a null message as the text null.
        Log.e(TAG, String.valueOf(msg));
    }
}
