/*
 * Converts dp to pixels with the display metrics of BaseApplication's context; at density 3,
 * dp2px(10) returns 30.
 */
package com.milavel.north.weight;

import android.util.TypedValue;

import com.milavel.north.base.BaseApplication;

public class SignUtils {

    /** dp to pixels on this screen. */
    public static float dp2px(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                BaseApplication.getContext().getResources().getDisplayMetrics());
    }
}
