/*
 * Fetches a URL off the main thread and hands the inflated response text to the screen that
 * started the request, and can report a catalog-fetch failure to the log endpoint. NetConnection
 * is built with one screen and runs doInBackground on a worker thread, then onPostExecute posts
 * the result to that screen's mHandler. The static path is shared by every instance. Only the
 * CatalogActivity constructor writes it and queryExcept reads it, so it holds the most recent
 * catalog request URL.
 */
package com.milavel.north.network;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;

import com.milavel.north.base.BaseApplication;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.ui.CatalogActivity;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.ui.ReadBookActivity;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.SystemTools;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONObject;

public class ConnectionUtlis implements NetWorkListener{
    private static String path="";
    public static class NetConnection extends AsyncTask<String, Void, String> {

        /**
         * Any method string that does not contain POST leaves this as GET. For example, "post"
         * upper-cases to "POST" and switches, while "PUT" stays GET.
         */
        private String mMethod = "GET";
        /**
         * Milliseconds, used as both the connect timeout and the read timeout.
         */
        private int mHttpTimeout = 3000;
        private URL mUrl;
        private CatalogActivity activity;
        private ContentActivity contentActivity;
        private ReadBookActivity readBookActivity;


        /**
         * A malformed url throws here, before the task exists, so mUrl is never null in a
         * constructed instance.
         */
        public NetConnection(String url, String method, CatalogActivity activity) throws MalformedURLException {
            /** url为访问路径 method为访问方式*/
            mUrl = new URL(url);
            path=url;
            if (method.toUpperCase().contains("POST")) {
                mMethod = "POST";
            }
            this.activity = activity;
        }

        public NetConnection(String url, String method, ContentActivity contentActivity) throws MalformedURLException {
            /** url为访问路径 method为访问方式*/
            mUrl = new URL(url);
            if (method.toUpperCase().contains("POST")) {
                mMethod = "POST";
            }
            this.contentActivity = contentActivity;
        }

        public NetConnection(String url, String method, ReadBookActivity readBookActivity) throws MalformedURLException {
            mUrl = new URL(url);
            if (method.toUpperCase().contains("POST")) {
                mMethod = "POST";
            }
            this.readBookActivity = readBookActivity;
        }

        @Override
        protected String doInBackground(String... params) {
            String response = null;
            if (mUrl != null) {
                try {
                    //开始连接
                    HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
                    //设置连接超时时间和读取时间
                    connection.setReadTimeout(mHttpTimeout);
                    connection.setConnectTimeout(mHttpTimeout);
                    //设置访问方式
                    connection.setRequestMethod(mMethod);
                    //允许从服务器读取数据
                    connection.setDoInput(true);
                    connection.addRequestProperty("Accept-Encoding", "q=1.0 identity");

                    // The body must be written before connect(). params[0] is required: calling
                    // execute() without it throws inside the try and gives a null result.
                    if (mMethod.equals("POST")) {
                        connection.setDoOutput(true);

                        /**params[0]为需要提交的数据，以deflate压缩后提交*/
                        connection.addRequestProperty("Content-Encoding", "deflate");
                        OutputStream stream = connection.getOutputStream();

                        // nowrap = true writes raw deflate with no zlib header or checksum, which
                        // matches the raw Inflater used on the response. The bytes come from
                        // getBytes() in the platform default charset.
                        DeflaterOutputStream dStream = new DeflaterOutputStream(stream, new Deflater(
                                Deflater.BEST_COMPRESSION, true));
                        dStream.write(params[0].getBytes());
                        // Closing the deflating stream first writes its final compressed block;
                        // closing only the raw stream would send a truncated body.
                        dStream.close();

                        stream.close();

                    }
                    connection.connect();

                    // Any status other than 200 disconnects without reading and leaves response
                    // null, the same result an exception gives.
                    if (connection.getResponseCode() == 200) {

                        InputStream input = connection.getInputStream();

                        //The InflaterInputStream for raw deflate compress
                        InflaterInputStream inflaterStream = new InflaterInputStream(
                                input, new Inflater(true));

                        BufferedReader bff = new BufferedReader(new InputStreamReader(inflaterStream));

                        String line = "";
                        response = "";
                        while ((line = bff.readLine()) != null) {
                            // readLine drops line breaks, so a body of "a\nb" comes back as "ab".
                            response += line;
                        }
                        bff.close();
                        inflaterStream.close();
                        input.close();
                        connection.disconnect();

                    } else {
                        connection.disconnect();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    response = null;
                }

            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Message.obtain reuses a pooled Message. obj may be null when the fetch failed, so
            // handlers must check it.
            Message message = Message.obtain();
            message.obj = result;
            // Only one screen field is set per instance. The catalog screen gets what 2, and the
            // content and read-book screens get 5.
            if (activity != null) {
                message.what = 2;
                activity.mHandler.sendMessage(message);
            } else if (contentActivity != null) {
                message.what = 5;
                contentActivity.mHandler.sendMessage(message);
            } else if (readBookActivity != null) {
                message.what = 5;
                readBookActivity.mHandler.sendMessage(message);
            }

        }

    }
    /**
     * Fills the map from okHttpModel.getParams() with the URL from path, the app version, device
     * model, device id and desc. It then hands the map to okHttpModel.get for Api.GET_LOG with
     * code 100006 and this object as listener. The "" + prefix turns a null into the text "null"
     * instead of storing null.
     */
    public void queryExcept(String desc) {
        Map<String, String> params = okHttpModel.getParams();
        params.put("url", "" + path);
        params.put("title", "");
        params.put("author", "");
        params.put("version", SystemTools.getAppVersionName(BaseApplication.myContext));
        params.put("type", "Android");
        params.put("log_type", "接口拉取目录异常");
        params.put("opert_type", "获取目录异常");
        params.put("desc", "" + desc);
        params.put("phone_type", "" + Build.MODEL);
        params.put("phone_code", "" + OsUtil.getDeviceId());
        okHttpModel.get(Api.GET_LOG, params, 100006, this);
    }
    /**
     * All three callbacks do nothing, so the outcome of the log request is ignored.
     */
    @Override
    public void onSucceed(JSONObject response, int what, CommonalityModel commonalityModel) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onFail() {

    }
}
