// Stand-in for the Tencent MTA SDK's com.tencent.stat.StatConfig: the channel from the manifest's InstallChannel meta-data.
package com.tencent.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class StatConfig {
    public static String getInstallChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object channel = meta == null ? null : meta.get("InstallChannel");
            return channel == null ? null : channel.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
