// Stand-in for the OkGo HTTP library (com.lzy.net:okgo): holds the app's OkHttpClient and cancels its tagged requests.
package com.lzy.okgo;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();
    private final OkHttpClient client = new OkHttpClient();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public void cancelAll() {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag() == this) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag() == this) call.cancel();
        }
    }
}
