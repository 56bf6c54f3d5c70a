/*
 * Gives the screen height in pixels, read from the application's display metrics.
 */
package com.milavel.north.utils;

import com.milavel.north.base.BaseApplication;

public class DensityUtils {

    public static int getScreenHeight() {
        return BaseApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
