// Stand-in for the Umeng common SDK's com.umeng.commonsdk.UMConfigure: no UMID is ever issued offline.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static String getUMIDString(Context context) {
        return "";
    }
}
