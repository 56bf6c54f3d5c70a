/*
 * Provides a device identifier string and the height of the bottom navigation bar. getDeviceId
 * first asks getDeviceUtil, which keeps one UUID in a static field and in the disk cache, and
 * derives it from ANDROID_ID, the telephony device ID or a random value. If that result is "0" or
 * empty, it falls back to the analytics SDK's UMID and then to getUniqueDeviceId. For the bar
 * height, a brand-specific global setting first says whether gesture navigation is on. If it is
 * not, the system dimen is read, but only while the activity's navigation bar background view is
 * visible.
 */
package com.milavel.north.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.qq.e.comm.util.Md5Util;
import com.umeng.commonsdk.UMConfigure;
import com.milavel.north.base.BaseApplication;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 获取手机IMEI方法：  TelephonyManager.getDeviceId()
 * 1 在某些手机设备上该接口可能返回空
 * 2 如果您的应用需要在没有通话功能的设备上运行（如平板电脑），该方法的返回值可能为空
 * 3 需要READ_PHONE_STATE权限
 */

public class OsUtil {


    /**
     * Key under which the derived UUID string is stored in CacheDiskUtils, so later launches reuse
     * the same ID.
     */
    protected static final String PREFS_DEVICE_ID = "device_id";
    /**
     * Process-wide copy of the ID. Once it is set, getDeviceUtil returns it without reading the
     * disk cache.
     */
    protected static UUID uuid;

    /**
     * Only an empty or "0" first result triggers the fallbacks. Only a UMID of exactly "0" goes on
     * to getUniqueDeviceId; any other UMID, empty included, is returned as is. An
     * IllegalArgumentException, for example from UUID.fromString on a malformed cached string, is
     * swallowed, and the method returns whatever was assigned so far, initially "".
     */
    public static String getDeviceId() {
        String androidId = "";
        try {
            try {
                ////得到第一种情况设备的ID
                androidId = OsUtil.getDeviceUtil().toString();
                String firstTime = "" + androidId;
                if (firstTime.equals("0") || Utility.isEmpty(firstTime)) {
                    //得到第二种情况的ID
                    androidId = UMConfigure.getUMIDString(BaseApplication.getContext());
                    if ("0".equals(androidId)) {
                        //得到第三种唯一设备ID
                        androidId = OsUtil.getUniqueDeviceId();
                    }
                }
            } catch (IllegalArgumentException e) {

            }
        } catch (IllegalArgumentException e) {

        }
        return androidId;
    }

    /**
     * Computes the ID at most once per cached value. On a cache hit the stored string is parsed.
     * Otherwise ANDROID_ID is hashed with nameUUIDFromBytes, so the same input gives the same UUID
     * on every run. The result is then written to the cache, which keeps even a random UUID stable
     * across launches.
     */
    public static UUID getDeviceUtil() {
        final CacheDiskUtils cacheDiskUtils = CacheDiskUtils.getInstance();
        if (uuid == null) {
            synchronized (OsUtil.class) {
                final String id = cacheDiskUtils.getString(PREFS_DEVICE_ID);
                if (id != null) {
                    uuid = UUID.fromString(id);
                } else {
                    final String androidId = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    try {
                        // Any ANDROID_ID other than this one literal is hashed directly. The
                        // literal itself sends control to the telephony ID, and to a random UUID
                        // when that ID is null.
                        if (!"9774d56d682e549c".equals(androidId)) {
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                        } else {
                            final String deviceId = ((TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                            uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                        }
                    } catch (UnsupportedEncodingException e) {
                        // Java requires every platform to support UTF-8, so this branch is not
                        // expected to run; it only turns the checked exception into an unchecked
                        // one.
                        throw new RuntimeException(e);
                    }
                    // Persisting the value here makes the next cold start take the cache branch
                    // above.
                    cacheDiskUtils.put(PREFS_DEVICE_ID, uuid.toString());
                }
            }
        }
        return uuid;
    }

    /**
     * 如果android_id无法获取到，或者获取到可以辨别设备的唯一信息
     */
    @SuppressLint("MissingPermission")
    public static String getUniqueDeviceId() {
        // Concatenates the telephony device ID, ANDROID_ID and Wi-Fi MAC in that order, skipping
        // any that are null. The combined bytes are hex-encoded by Md5Util.byteArrayToHexString.
        // For example, "A", "B" and a null MAC give the bytes of "AB".
        String deviceId = "";
        TelephonyManager mTelephony = (TelephonyManager) BaseApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (null != mTelephony) {
            deviceId = mTelephony.getDeviceId();
        }
        ContentResolver contentResolver = BaseApplication.getContext().getContentResolver();
        String ANDROID_ID = "";
        if (null != contentResolver) {
            ANDROID_ID = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        }
        String mac;


        WifiManager wm = (WifiManager) BaseApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (null != wm) {

            mac = wm.getConnectionInfo().getMacAddress();

        } else {
            mac = "";
        }

        StringBuilder sbDeviceId = new StringBuilder();

        if (null != deviceId) {
            sbDeviceId.append(deviceId);
        }
        if (null != ANDROID_ID) {
            sbDeviceId.append(ANDROID_ID);
        }
        if (null != mac) {
            sbDeviceId.append(mac);
        }

        // getBytes() with no argument uses the platform default charset.
        return Md5Util.byteArrayToHexString(sbDeviceId.toString().getBytes());
    }

    /**
     * 底部导航栏高度
     */
    public static int getNavigationBarHeightIfRoom(Context context) {
        // Gesture navigation leaves no bar taking space, so the result is 0. Otherwise the context
        // must be an Activity, or the cast throws ClassCastException.
        if (navigationGestureEnabled(context)) {
            return 0;
        } else {
            return getCurrentNavigationBarHeight((Activity) context);
        }
    }

    public static boolean navigationGestureEnabled(Context context) {

        // The setting name depends on the device brand. A missing setting reads as 0, which counts
        // as gestures off.
        int val = Settings.Global.getInt(context.getContentResolver(), getDeviceInfo(), 0);

        return val != 0;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        // Maps Build.BRAND, compared case-insensitively, to the global setting name read by
        // navigationGestureEnabled. Two of the listed brands share one key. An empty or unlisted
        // brand gets the same default key as the first listed brand.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) {
            return "navigationbar_is_min";
        }

        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else {
            return "navigationbar_is_min";
        }
    }

    public static int getCurrentNavigationBarHeight(Activity activity) {
        // Reports a height only while the bar is actually on screen, so a hidden bar costs no
        // space.
        if (isNavigationBarShown(activity)) {
            return getNavigationBarHeight(activity);
        } else {
            return 0;
        }
    }

    public static boolean isNavigationBarShown(Activity activity) {
        //虚拟键的view,为空或者不可见时是隐藏状态
        View view = activity.findViewById(android.R.id.navigationBarBackground);
        if (view == null) {
            return false;
        }
        int visible = view.getVisibility();
        // VISIBLE is the only remaining state, so this is true only for a visible view.
        return visible != View.GONE && visible != View.INVISIBLE;
    }

    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, which leaves the result at
        // 0.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
