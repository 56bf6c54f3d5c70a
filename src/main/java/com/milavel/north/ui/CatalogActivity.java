/*
 * Shows the chapter catalog of the book passed in as "infoBean", lets the user pick a chapter and
 * returns that choice to the caller as result code 100. query asks GET_FINISH for chapters newer
 * than the cached update time, and the response is handled by mHandler as message 2. A status of
 * "1" goes to getList, which shows, compares and saves the new list. Any other answer falls back
 * through updateAdapter to the locally saved list, and then to refresh, which parses the book's PC
 * page. Before the list is shown, chapters whose content is stored locally are marked as cached,
 * and the view scrolls to the reader's current chapter.
 */
package com.milavel.north.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.adapter.CatalogListAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.Book;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.ContentInfo;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.network.Api;
import com.milavel.north.network.ConnectionUtlis;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.BookSortUtil;
import com.milavel.north.utils.BookSortUtil1;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.JsoupUtlis;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogActivity extends BaseActivity implements NetWorkListener{

    private ListView swipe_target;
    private TextView text_name;
    private TextView text_refresh;
    private TextView text_sort;
    private LinearLayout ll_bg;
    private LinearLayout ll_left;
    /**
     * Whole lists are assigned to this field by mHandler, getList and updateAdapter. The adapter
     * and the click handlers read it by position.
     */
    private List<Book> books = new ArrayList<>();
    /**
     * Taken from the "currentIndex" extra. The list scrolls to chapterIndex - 1, so a value of 1
     * shows the first row, and 0 or an absent extra leaves the scroll alone.
     */
    private int chapterIndex = 0;
    private CatalogListAdapter choseAdapter;
    public InfoBean infoBean;

    private CacheDiskUtils cacheDiskUtils;
    /**
     * Starts false, so the first tap on sort applies BookSortUtil and the next one applies
     * BookSortUtil1.
     */
    private boolean isSort;
    /**
     * Built by refresh and sent as "url" in the error report from queryExcept.
     */
    private String domainPc;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_catalog);
        ActivityTaskManager.putActivity("CatalogActivity", this);
        cacheDiskUtils = CacheDiskUtils.getInstance();
    }

    @Override
    protected void initView() {
        text_refresh = (TextView) getView(R.id.text_refresh);
        text_name = (TextView) getView(R.id.text_name);
        text_sort = (TextView) getView(R.id.text_sort);
        ll_left = (LinearLayout) getView(R.id.ll_left);
        ll_bg = (LinearLayout) getView(R.id.ll_bg);
        swipe_target = (ListView) getView(R.id.swipe_target);
        ll_bg.setOnClickListener(this);
        ll_left.setOnClickListener(this);
        text_sort.setOnClickListener(this);
        text_refresh.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        String currentIndex = getIntent().getStringExtra("currentIndex");
        if (!Utility.isEmpty(currentIndex)) {
            chapterIndex = Integer.parseInt(currentIndex);
        }
        infoBean = (InfoBean) getIntent().getSerializableExtra("infoBean");
        // Without an infoBean nothing is requested and the list stays empty.
        if (infoBean!=null){
            text_name.setText(""+infoBean.getBookName());
            query();
        }
    }

    /**
     * The PC URL is built by filling [bid] and [kid] in the book's URL pattern. For example, with
     * bookID 123 and kindID 4, the pattern "/book/[kid]/[bid]/" becomes "/book/4/123/" after
     * domainPc. Parsing is then handed to JsoupUtlis with this activity.
     */
    public void refresh() {
      if(infoBean!=null) {
          showProgressDialog(this,false,infoBean.getSourceName()+"正在检测更新中");
          domainPc = infoBean.getDomainPc() + infoBean.getPcBookUrlReg()
                  .replace("[bid]", infoBean.getBookID()).replace("[kid]", infoBean.getKindID());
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
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.text_refresh:
                // Sends the request again with whatever update time is cached now.
                query();
                break;
            case R.id.ll_bg:
                finish();
                overridePendingTransition(0, R.anim.base_push_left_out);
                break;
            case R.id.text_sort:
                sortList();
                break;
        }
    }

    /**
     * Each tap flips between the two comparators and their icons, sorts books in place, scrolls to
     * the top and pushes the reordered list to the adapter. An empty list is left untouched.
     */
    private void sortList() {
        if(books!=null&&books.size()>0) {
            if (!isSort) {
                isSort = true;
                text_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_02, 0);
                Collections.sort(books, new BookSortUtil());
            } else {
                text_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_sort_01, 0);
                isSort = false;
                Collections.sort(books, new BookSortUtil1());
            }
                swipe_target.setSelection(0);
                choseAdapter.setData(books);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled, closing with the same slide-out as tapping the
        // background. Key repeats and other keys return false without reaching the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0, R.anim.base_push_left_out);
            return true;
        }
        return false;
    }

    //  列表适配器
    private void updateView() {
        List<ContentInfo> bookContent = BookUtils.getBookContent(infoBean.getBookID());
        if(bookContent!=null&&bookContent.size()>0){
            for(int i=0;i<books.size();i++){
                for(int j=0;j<bookContent.size();j++){
                    // This local shadows the chapterIndex field. The adapter and scroll below
                    // still use the field.
                    int chapterIndex = bookContent.get(j).getChapterIndex();
                    if(books.get(i).getCurrentPage()==chapterIndex){
                        books.get(i).setCache(true);
                    }
                }
            }
        }
        BookUtils.saveBookList(books, infoBean);
        choseAdapter = new CatalogListAdapter(this, books, chapterIndex);
        swipe_target.setAdapter(choseAdapter);
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen page is written into infoBean, then returned as text under "position"
                // with the chapter name under "id".
                infoBean.setPageNumber(books.get(position).getCurrentPage());
                Intent data = new Intent();
                data.putExtra("position", "" + books.get(position).getCurrentPage());
                data.putExtra("id", books.get(position).getName());
                setResult(100, data);
                finish();
                overridePendingTransition(R.anim.base_push_left_out, R.anim.base_push_left_out);
            }
        });
        if (chapterIndex - 1 >= 0) {
            swipe_target.setSelection(chapterIndex - 1);
        }
        stopProgressDialog();
    }

    /**
     * Marks cached chapters and builds the list the same way as updateView, but neither saves the
     * list nor closes the dialog. getList saves afterwards, and mHandler closes the dialog.
     */
    public void setAdapter() {
       List<ContentInfo> bookContent = BookUtils.getBookContent(infoBean.getBookID());
        for(int i=0;i<books.size();i++){
            for(int j=0;j<bookContent.size();j++){
                int chapterIndex = bookContent.get(j).getChapterIndex();
                if(books.get(i).getCurrentPage()==chapterIndex){
                    books.get(i).setCache(true);
                }
            }
        }
        choseAdapter = new CatalogListAdapter(this, books, chapterIndex);
        swipe_target.setAdapter(choseAdapter);
        swipe_target.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                infoBean.setPageNumber(books.get(position).getCurrentPage());
                Intent data = new Intent();
                data.putExtra("position", "" + books.get(position).getCurrentPage());
                data.putExtra("id", books.get(position).getName());
                setResult(100, data);
                finish();
                overridePendingTransition(R.anim.base_push_left_out, R.anim.base_push_left_out);

            }
        });
        if (chapterIndex - 1 >= 0) {
            swipe_target.setSelection(chapterIndex - 1);
        }
    }

    /**
     * Message 1 carries a ready List<Book>, and message 2 carries the JSON text of the catalog
     * response. After either one the progress dialog is closed.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj != null) {
                        books = (List<Book>) msg.obj;
                        if (books != null && books.size() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast("已获取到最新目录");
                                    updateView();
                                }
                            });
                        }
                    }
                    break;
                case 2:
                    if (!Utility.isEmpty((String) msg.obj)) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            String status = jsonObject.optString("status");
                            String update_time = jsonObject.optString("update_time");
                            // Only status "1" means a new catalog came back. Any other status,
                            // like an empty body, falls back to the saved list.
                            if ("1".equals("" + status)) {
                                getList(jsonObject, update_time);
                            } else {
                                updateAdapter();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Text that fails to parse as JSON is reported with the parser's
                            // message.
                            queryExcept(e.getMessage());
                        }
                    }else{
                        updateAdapter();
                    }
                    break;
            }
            stopProgressDialog();
        }
    };

    /**
     * Results arriving through these callbacks, including the report sent by queryExcept, are not
     * acted on.
     */
    @Override
    public void onSucceed(JSONObject result, int requestCode, CommonalityModel commonalityModel) {

    }
    @Override
    public void onFail() {

    }

    @Override
    public void onError(Exception e) {

    }
    public void getList(JSONObject response, String update_time) {
        books = JsonParse.getPostExecultJson(response);
        // Storing update_time here means the next query only asks for changes after it.
        CacheDiskUtils.getInstance().put("updated_" + infoBean.getBookID(), update_time);
        if (books != null && books.size() > 0) {
            setAdapter();
            List<Book> bookList = BookUtils.getBookList(infoBean.getBookID());
            if(bookList!=null&&bookList.size()>0){
                int size = books.size();
                int size2 = bookList.size();
                // A report is sent when the new list is more than 50 chapters shorter than the
                // saved one. With 300 saved chapters, 240 new ones (gap 60) trigger it, while 280
                // (gap 20) do not.
                if(size<size2&&(size2-size)>50){
                    queryExcept("接口目录缺失异常");
                }
            }
            BookUtils.saveBookList(books, infoBean);
        } else {
            updateAdapter();
        }
    }
    public void query() {
        try {
            // With no cached time, "0" is sent, which asks for the whole catalog.
            String books_update = cacheDiskUtils.getString("updated_" + infoBean.getBookID());
            if (Utility.isEmpty(books_update)) {
                books_update = "0";
            }
            showProgressDialog(this,false);
            // Title and author are URL-encoded as UTF-8 so that non-ASCII names survive in the
            // query string.
            new ConnectionUtlis.NetConnection(Api.GET_FINISH + "?web_id=" + infoBean.getWeb_id()
                    + "&title=" + URLEncoder.encode(infoBean.getBookName(), "UTF-8") + "&author=" + URLEncoder.encode(infoBean.getAuthorName(), "UTF-8")
                    + "&update_time=" + books_update, "post", this).execute("String to be posted to the serve");
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void queryExcept(String msg) {
        Map<String, String> params = okHttpModel.getParams();
        params.put("url", "" + domainPc);
        params.put("title", "" + infoBean.getBookName());
        params.put("author", "" + infoBean.getAuthorName());
        // "content" is sent only when some chapter list is loaded, while "desc" always carries the
        // message.
        if (books != null && books.size() > 0) {
            params.put("content", "" + msg);
        }
        params.put("version", SystemTools.getAppVersionName(this));
        params.put("type", "Android");
        params.put("log_type", "接口拉取目录异常");
        params.put("opert_type", "获取目录异常");
        params.put("desc", "" + msg);
        params.put("phone_type", "" + Build.MODEL);
        params.put("phone_code", "" + OsUtil.getDeviceId());
        okHttpModel.get(Api.GET_LOG, params, 100006, this);
    }

    /**
     * The saved list is shown if there is one. Otherwise the catalog is rebuilt from the book's PC
     * page through refresh.
     */
    public void updateAdapter() {
        books = BookUtils.getBookList(infoBean.getBookID());
        if (books != null && books.size() > 0) {
            updateView();
        } else {
            refresh();
        }
    }

}
