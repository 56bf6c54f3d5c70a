// Stand-in for the Tencent MTA SDK's com.tencent.stat.StatService: records nothing.
package com.tencent.stat;

import android.content.Context;

import java.util.Properties;

public class StatService {
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
    }
}
