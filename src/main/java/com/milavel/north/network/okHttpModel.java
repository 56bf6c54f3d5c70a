/*
 * Builds OkHttp requests on OkGo's shared client and runs them asynchronously. get puts params
 * into the query string, post sends them as a form and post1 sends a JSON body, and all three go
 * through send. send tags each call, then turns the reply into at most one listener callback
 * posted to the main thread: onFail for any status other than 200, onSucceed with the parsed JSON
 * and a CommonalityModel of its status fields, or onError for a bad URL, a transport failure or a
 * body that won't parse. Failures of cancelled calls produce no callback.
 */
package com.milavel.north.network;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.milavel.north.base.BaseApplication;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.PreferenceUtils;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP facade: JSON requests answer {"statusCode","errorDesc","data"} and call the listener back on
 * the main thread; getDocument fetches a web page synchronously (call it off the main thread).
 */
public class okHttpModel {
    /**
     * Every listener callback is posted here, so listeners always run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The media type of the bodies post1 sends.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** A fresh parameter map, carrying the login token once one is stored. */
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> getParams() {
        // A new map on each call, so callers can add entries freely. The cast is unchecked: the
        // token goes in as a String whatever V the caller picks.
        Map<String, V> params = new HashMap<>();
        String token = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.TOKEN, "");
        // A missing or empty token leaves the token key out altogether.
        if (!Utility.isEmpty(token)) {
            params.put("token", (V) token);
        }
        return params;
    }

    public static void get(String url, Map<String, ?> params, int what, NetWorkListener listener) {
        // parse returns null for a malformed or non-http(s) URL; that case is reported through
        // onError instead of being thrown.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliverError(new IllegalArgumentException("bad url: " + url), listener);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Each value goes through String.valueOf, so a null value is sent as "null";
                // addQueryParameter encodes the key and the value.
                builder.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        send(new Request.Builder().url(builder.build()), what, listener);
    }

    public static void post(String url, Map<String, ?> params, int what, NetWorkListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                // Same conversion as in get: a null value becomes the text "null".
                body.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        send(url, body.build(), what, listener);
    }

    public static void post1(String url, JSONObject json, int what, NetWorkListener listener) {
        // String.valueOf sends "null" as the body when json is null, and otherwise json's text.
        send(url, RequestBody.create(JSON, String.valueOf(json)), what, listener);
    }

    /**
     * Blocks the calling thread. Returns null for a non-2xx status or a missing body, and throws
     * IOException on a transport failure.
     */
    public static Document getDocument(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            // With a null charset Jsoup detects the encoding from the page itself; url becomes the
            // base URI, so relative links resolve against it.
            return Jsoup.parse(response.body().byteStream(), null, url);
        }
    }

    private static void send(String url, RequestBody body, int what, NetWorkListener listener) {
        // Checked here because Request.Builder.url would throw IllegalArgumentException for such a
        // URL; this way the caller gets onError instead.
        if (HttpUrl.parse(url) == null) {
            deliverError(new IllegalArgumentException("bad url: " + url), listener);
            return;
        }
        send(new Request.Builder().url(url).post(body), what, listener);
    }

    private static void send(Request.Builder request, final int what, final NetWorkListener listener) {
        OkGo okGo = OkGo.getInstance();
        // Each request is tagged with the OkGo instance. A call cancelled that way reaches
        // onFailure or the catch with isCanceled true and is then ignored.
        okGo.getOkHttpClient().newCall(request.tag(okGo).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverError(e, listener);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Only exactly 200 counts as success: 201 or 204 also go to onFail, and their
                    // body is never read.
                    if (response.code() != 200) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail();
                            }
                        });
                        return;
                    }
                    // The body is parsed on OkHttp's thread, so the listener gets a ready object;
                    // a non-JSON body throws and ends in the catch.
                    final JSONObject json = new JSONObject(response.body().string());
                    // optString gives "" for a missing key, so the model never holds null.
                    final CommonalityModel model = new CommonalityModel(json.optString("statusCode"), json.optString("errorDesc"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // what is passed back unchanged, so one listener can tell its requests
                            // apart.
                            listener.onSucceed(json, what, model);
                        }
                    });
                } catch (Exception e) {
                    if (!call.isCanceled()) {
                        deliverError(e, listener);
                    }
                } finally {
                    // Runs on every path, including the early return for a non-200 status, so the
                    // response is always released.
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final Exception e, final NetWorkListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(e);
            }
        });
    }
}
