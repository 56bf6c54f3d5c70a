package com.milavel.north.reader;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the one Pangle ad manager of the app.
 */
public class TTAdManagerHolder {
    private static TTAdManager manager;

    /**
     * Synchronized so concurrent first calls still create only one manager.
     */
    public static synchronized TTAdManager get() {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
