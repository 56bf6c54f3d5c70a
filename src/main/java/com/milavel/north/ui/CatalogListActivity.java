/*
 * Shows the chapter catalog of the book passed in as the "infoBean" extra. query() sends a
 * deflate-compressed POST that carries the title, the author and the cached update time. A reply
 * with status "1" stores the new time, and a parsed list from it is saved and shown. Every other
 * outcome falls to updateAdapter, which uses the locally saved list or hands the PC page URL to
 * JsoupUtlis. mHandler also accepts a list in a what==1 message. The title button flips between
 * two sort orders, and a row tap records its page and opens a reader screen.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.adapter.CatalogListAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.Book;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.BookSortUtil;
import com.milavel.north.utils.BookSortUtil1;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.JsoupUtlis;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.PreferenceUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogListActivity extends BaseActivity implements NetWorkListener {
    private TextView title_right_tv, title_text_tv, title_left_btn;
    private ListView swipe_target;
    /**
     * The shared chapter list is replaced by mHandler, BookUtils or the network reply, and
     * sortList sorts it in place. Each time it is set and non-empty, setAdapter follows, so
     * choseAdapter exists whenever this list has items.
     */
    private List<Book> books = new ArrayList<>();
    private CatalogListAdapter choseAdapter;
    public InfoBean infoBean;
    /**
     * False means icon_sort_01 is showing, and the next tap sorts with BookSortUtil.
     */
    boolean isSort;
    private CacheDiskUtils aCache;
    /**
     * Set only in updateAdapter's fallback. Before that, queryExcept sends the string "null" as
     * its url, because "" + null is "null".
     */
    private String domainPc;
    /**
     * Built without a Looper argument, so it is bound to the thread that creates the activity.
     * Every message closes the progress dialog, but only what==1 with a non-null obj replaces the
     * list.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopProgressDialog();
            if (msg.what == 1 && msg.obj != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unchecked cast: an obj that is not a List throws ClassCastException
                        // here.
                        books = (List<Book>) msg.obj;
                        if (books != null && books.size() > 0) {
                            setAdapter();
                        }
                    }
                });
            }
        }
    };

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_catalog_list);
        // Registers this screen under the key "CatalogListActivity".
        ActivityTaskManager.putActivity("CatalogListActivity", this);
        aCache = CacheDiskUtils.getInstance();
    }

    @Override
    protected void initView() {
        title_right_tv = (TextView) getView(R.id.title_right_tv);
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        swipe_target = (ListView) getView(R.id.swipe_target);
        title_left_btn.setOnClickListener(this);
        title_text_tv.setText("目录");
        // The starting icon matches isSort being false.
        title_right_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_sort_01, 0, 0, 0);
        title_right_tv.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Without this extra no request is made and the list stays empty.
        infoBean = (InfoBean) getIntent().getSerializableExtra("infoBean");
        if (infoBean != null) {
            query();
        }
    }

    public void query() {
        try {
            // Each book keeps its own time under "updated_" + bookID. A missing value becomes "0",
            // so the first request asks with update_time=0.
            String updated_time = aCache.getString("updated_" + infoBean.getBookID());
            if (Utility.isEmpty(updated_time)) {
                updated_time = "0";
            }
            // The dialog is closed in onPostExecute once the task finishes.
            showProgressDialog(this,false);
            // Title and author are URL-encoded into the query string. The body passed to execute
            // is sent deflate-compressed because the method given is "post".
            new HttpConnection(Api.GET_FINISH + "?web_id=" + infoBean.getWeb_id() + "&title=" + URLEncoder.encode(infoBean.getBookName(), "UTF-8")
                    + "&author=" + URLEncoder.encode(infoBean.getAuthorName(), "UTF-8") + "&update_time=" + updated_time, "post")
                    .execute("String to be posted to the serve");

        } catch (MalformedURLException | UnsupportedEncodingException e) {
            // Either exception only prints its trace, and updateAdapter is not called on this
            // path.
            e.printStackTrace();
        }

    }

    /**
     * A locally saved list wins. Only an empty or null one leads to page parsing.
     */
    public void updateAdapter() {
        books = BookUtils.getBookList(infoBean.getBookID());
        if (books != null && books.size() > 0) {
            setAdapter();
        } else {
            showProgressDialog(this, false);
            // The PC template gets its placeholders filled in. For example, a template
            // "/b/[kid]/[bid]" with kindID 7 and bookID 42 becomes getDomainPc() + "/b/7/42".
            domainPc = infoBean.getDomainPc() + infoBean.getPcBookUrlReg().
                    replace("[bid]", infoBean.getBookID()).
                    replace("[kid]", infoBean.getKindID());
            showProgressDialog(this, false);
            // mHandler closes the dialog whenever it handles a message.
            JsoupUtlis.resolvingPc(domainPc, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reports a catalog error to the log endpoint with request code 100006, which onSucceed
     * answers with a toast. buff always goes in "desc", but in "content" only when a list is
     * loaded. A null buff is sent as "null".
     */
    public void queryExcept(String buff) {
        Map<String, Object> params = okHttpModel.getParams();
        params.put("url", "" + domainPc);
        params.put("title", "" + infoBean.getBookName());
        params.put("author", "" + infoBean.getAuthorName());
        if (books != null && books.size() > 0)
            params.put("content", "" + buff);
        params.put("version", SystemTools.getAppVersionName(CatalogListActivity.this));
        params.put("type", "Android");
        params.put("log_type", "目录异常");
        params.put("opert_type", "获取目录异常");
        params.put("desc", "" + buff);
        params.put("phone_type", Build.MODEL + "");
        params.put("phone_code", OsUtil.getDeviceId()+"");
        okHttpModel.get(Api.GET_LOG, params, 100006, this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int resquestCode, CommonalityModel model) {
        stopProgressDialog();
        // The toast appears only when the status code equals Constants.CODE.
        if (Constants.CODE.equals(model.getStatusCode())) {
            if (resquestCode == 100006) {//错误日志上报
                ToastUtil.showToast("错误日志已上报服务器");
            }
        }
        stopProgressDialog();
    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    /**
     * 列表排序
     */
    private void sortList() {
        if (books != null && books.size() > 0) {
            if (!isSort) {
                isSort = true;
                title_right_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_sort_02, 0, 0, 0);
                Collections.sort(books, new BookSortUtil());
            } else {
                title_right_tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_sort_01, 0, 0, 0);
                isSort = false;
                Collections.sort(books, new BookSortUtil1());
            }
            // Jumps back to the first row so the reordered list is seen from its start.
            swipe_target.setSelection(0);
            choseAdapter.setData(books);
        }
    }

    /**
     * 数据
     */
    private void setAdapter() {
        if (books != null && books.size() > 0) {
            // The page stored for this book under its bookID, defaulting to 0, is handed to the
            // adapter.
            int pageNumber = PreferenceUtils.getPrefInt(CatalogListActivity.this, infoBean.getBookID(), 0);
            choseAdapter = new CatalogListAdapter(CatalogListActivity.this, books, pageNumber);
            swipe_target.setAdapter(choseAdapter);
            swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // The chosen chapter's page goes into the disk cache under "book_" + bookID
                    // and into infoBean before infoBean is passed on.
                    aCache.put("book_" + infoBean.getBookID(), "" + books.get(position).getCurrentPage());
                    infoBean.setPageNumber(books.get(position).getCurrentPage());
                    Intent intent = null;
                    // The "sort" preference defaults to "1", which opens ContentActivity. Any
                    // other value opens ReadBookActivity.
                    if ("1".equals(PreferenceUtils.getPrefString(CatalogListActivity.this, "sort", "1"))) {
                        intent = new Intent(CatalogListActivity.this, ContentActivity.class);
                    } else {
                        intent = new Intent(CatalogListActivity.this, ReadBookActivity.class);
                    }
                    intent.putExtra("infoBean", infoBean);
                    startActivity(intent);
                    // The catalog closes after opening the reader, so Back does not return to it.
                    finish();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.title_right_tv:
                sortList();
                break;
        }
    }

    /**
     * Runs one HTTP request off the UI thread. The body is sent as raw deflate on POST, and the
     * reply is read back as raw deflate into a single string.
     */
    private class HttpConnection extends AsyncTask<String, Void, String> {
        private URL mUrl;
        private String mMethod = "GET";
        /**
         * A 3000 ms limit used for both connecting and reading.
         */
        private int mHttpTimeout = 3 * 1000;

        /**
         * Any method containing "post" in any case becomes POST, and everything else stays GET. A
         * malformed URL throws here, before the task starts.
         */
        public HttpConnection(String mlsResourceUrl, String mlsMethod) throws MalformedURLException {
            mUrl = new URL(mlsResourceUrl);
            if (mlsMethod.toUpperCase().contains("POST"))
                mMethod = "POST";
        }

        @Override
        protected String doInBackground(String... mlsParam) {
            if (mUrl == null)
                return null;
            try {
                HttpURLConnection lHttpUrlConnection = (HttpURLConnection) mUrl.openConnection();
                lHttpUrlConnection.setReadTimeout(mHttpTimeout);
                lHttpUrlConnection.setConnectTimeout(mHttpTimeout);
                lHttpUrlConnection.setRequestMethod(mMethod);
                lHttpUrlConnection.setDoInput(true);
                lHttpUrlConnection.addRequestProperty("Accept-Encoding", "q=1.0 identity");//identity 不编码，*全编码
                if (mMethod.equals("POST")) {
                    lHttpUrlConnection.setDoOutput(true);

                    lHttpUrlConnection.addRequestProperty("Content-Encoding", "deflate");

                    OutputStream lOuputStream = lHttpUrlConnection.getOutputStream();

                    // 以 raw deflate 压缩请求体
                    DeflaterOutputStream lZipOutputStream = new DeflaterOutputStream(lOuputStream, new Deflater(9, true));

                    // getBytes() uses the platform default charset.
                    lZipOutputStream.write(mlsParam[0].getBytes());

                    // Closing the deflater stream writes the final compressed block. Without it
                    // the server would get a truncated body.
                    lZipOutputStream.close();

                    lOuputStream.close();

                }

                // Connect to the service
                lHttpUrlConnection.connect();
                // Only HTTP 200 is read. Its body is inflated as raw deflate (nowrap true),
                // whatever headers the reply carries.
                if (lHttpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream lInputStream = lHttpUrlConnection.getInputStream();
                    InflaterInputStream lInflaterInputStream = new InflaterInputStream(lInputStream, new Inflater(true));
                    BufferedReader in = new BufferedReader(new InputStreamReader(lInflaterInputStream));
                    String inputLine = "";
                    String lSBuilder = "";
                    // readLine drops line breaks, so the lines are joined with no separators.
                    while ((inputLine = in.readLine()) != null) {
                        lSBuilder += inputLine;
                    }
                    in.close();

                    lInflaterInputStream.close();

                    lInputStream.close();

                    lHttpUrlConnection.disconnect();

                    return lSBuilder;

                } else {
                    lHttpUrlConnection.disconnect();
                    stopProgressDialog();
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions and non-200 replies both give null, which onPostExecute handles like an
            // empty reply.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            stopProgressDialog();
            // An empty or null reply falls back to updateAdapter.
            if (Utility.isEmpty(result) == false) {
                try {
                    JSONObject obj_html = new JSONObject(result);

                    String status = obj_html.optString("status");
                    String updated_time = obj_html.optString("update_time");
                    // Status is compared as text, so both a numeric 1 and a string "1" match.
                    if ("1".equals("" + status)) {
                        // The new update time is stored before parsing; a list with nothing newer
                        // falls back to the local list or page parsing.
                        aCache.put("updated_" + infoBean.getBookID(), updated_time);
                        books = JsonParse.getPostExecultJson(obj_html);
                        if (books != null && books.size() > 0) {
                            BookUtils.saveBookList(books, infoBean);
                            setAdapter();
                        } else {
                            updateAdapter();
                        }
                    } else {
                        updateAdapter();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON also falls back to the local list or page parsing.
                    updateAdapter();
                }
            } else {
                updateAdapter();
            }
        }


    }
}
