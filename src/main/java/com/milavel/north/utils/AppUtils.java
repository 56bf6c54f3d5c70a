/*
 * Static helpers that read device state, such as the battery and the system brightness, through
 * the application context, and that change one Activity's window or a seek bar. None of them keep
 * state between calls.
 */
package com.milavel.north.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.milavel.north.base.BaseApplication;

public class AppUtils {

    /** Battery charge in percent (100 when unknown). */
    public static int getBatteryLevel() {
        // Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
        // registering anything.
        Intent battery = BaseApplication.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 100;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // For example, level 45 on scale 50 gives 90. A missing extra, or a scale of 0, gives 100
        // and avoids dividing by zero.
        return level < 0 || scale <= 0 ? 100 : level * 100 / scale;
    }

    /** Gives the seek bar the progress drawable drawableId, keeping its bounds. */
    public static void getMethodDrawable(SeekBar seekBar, int drawableId) {
        Drawable old = seekBar.getProgressDrawable();
        // The old drawable's bounds are kept so they can be applied to the new drawable after the
        // swap.
        Rect bounds = old == null ? null : old.getBounds();
        Drawable drawable = ContextCompat.getDrawable(seekBar.getContext(), drawableId);
        seekBar.setProgressDrawable(drawable);
        if (bounds != null && drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    /** The system screen brightness, 0..255. */
    public static int getSystemBrightness() {
        // 125 is returned when the setting is missing.
        return Settings.System.getInt(BaseApplication.getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /** Sets this window's brightness to brightness/255. */
    public static void setWindowBrightness(int brightness, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The value is clamped to 1..255, then scaled to 0..1. For example, 0 becomes 1/255, so
        // the window is never set to 0 or to a negative value, and 300 becomes 1.0.
        lp.screenBrightness = Math.min(255, Math.max(1, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** Hides the status bar. */
    public static void hideHread(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Shows the status bar. */
    public static void showHread(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** A mainland mobile number: 11 digits starting 1[3-9]. */
    public static boolean isValidationTel(String tel) {
        // null gives false, and matches needs the whole string: "13912345678" passes, but
        // "+8613912345678" and "12912345678" fail.
        return tel != null && tel.matches("1[3-9]\\d{9}");
    }
}
