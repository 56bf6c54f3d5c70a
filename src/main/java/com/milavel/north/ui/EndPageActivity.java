/*
 * Shown at the end of the available chapters of a book: it lists other sources for the same book
 * and a grid of recommended books. initData takes the current book from the "infoBean" extra and
 * sends two requests, a source search (100006) and a book-info request (100001). The shared
 * pending counter stops the progress dialog once both have succeeded. Source results are reordered
 * by sortList and show three rows until the more button expands them to the full list. Choosing a
 * source and confirming calls changeBook, which clears the old book's caches and opens a reader on
 * the new source.
 */
package com.milavel.north.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.north.xstt.R;
import com.milavel.north.MainActivity;
import com.milavel.north.adapter.ChapterEndAdapter;
import com.milavel.north.adapter.NewAdapter1;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.BookRun;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.EndBean;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.EndBeanSortUtil;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.PreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EndPageActivity extends BaseActivity implements NetWorkListener {

    private TextView title_text_tv,title_left_btn,text_add,text_more;
    private RecyclerView mRecyclerView,rv_love;
    public List<EndBean> list = new ArrayList<>();
    private List<EndBean> infoBeans = new ArrayList<>();
    private ChapterEndAdapter chapterAdapter;
    private CacheDiskUtils aCache;
    public InfoBean infoBean;
    /**
     * Position in the sorted list of the last entry whose web id matches the current book's web
     * id. It is passed to ChapterEndAdapter.
     */
    public int index = 0;
    private List<BookRun.ToplistBean> beanList = new ArrayList<>();
    private NewAdapter1 newAdapter;
    public BookRun bookRun;
    /**
     * Id of the book as opened, captured once in initData. changeBook uses it to clear caches
     * after infoBean has already been replaced.
     */
    private String bookId;
    // 进度框等待的请求数：来源列表与推荐书籍
    private int pending = 2;
    /**
     * Set by sortList when the current source itself reports is_new == 1.
     */
    boolean isEnd;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_endpage);
        // Registered under this key in the shared task manager, which closeAllActivity and
        // removeActivity act on.
        ActivityTaskManager.putActivity("EndPageActivity",this);
        aCache = CacheDiskUtils.getInstance();
    }

    @Override
    protected void initView() {
        text_more = getView(R.id.text_more);
        title_text_tv = getView(R.id.title_text_tv);
        title_left_btn = getView(R.id.title_left_btn);
        text_add = getView(R.id.text_add);
        mRecyclerView = getView(R.id.mRecyclerView);
        rv_love = getView(R.id.rv_love);

        title_text_tv.setText("未完待续");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // 推荐书籍按每行 3 列的网格显示
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rv_love.setLayoutManager(gridLayoutManager);
        rv_love.setHasFixedSize(true);

        title_left_btn.setOnClickListener(this);
        text_add.setOnClickListener(this);
        text_more.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        infoBean = (InfoBean) getIntent().getSerializableExtra("infoBean");
        // Without the extra neither request is sent, so both lists stay empty and no progress
        // dialog appears.
        if (infoBean != null) {
            bookId = infoBean.getBookID();
            doQuery();
            query();
        }
    }

    private void doQuery() {
        // Only this request shows the progress dialog. The book-info request sent right after it
        // shares the dialog through the pending counter.
        showProgressDialog(this,false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("title", "" + infoBean.getBookName());
        params.put("author", "" + infoBean.getAuthorName());
        params.put("page", "1");
        params.put("chapter_end", "1");
        params.put("chapter_end_new", "1");
        // Request code 100006 selects the source-list branch of onSucceed.
        okHttpModel.get(Api.GET_SELCHER_TXT,params,100006,this);
    }

    private void query() {
        Map<String, String> params = okHttpModel.getParams();
        params.put("title", "" + infoBean.getBookName());
        params.put("author", "" + infoBean.getAuthorName());
        // Request code 100001 selects the recommendation branch of onSucceed.
        okHttpModel.get(Api.BookINFO,params,100001,this);
    }

    @Override
    public void onSucceed(JSONObject jsonObject, int whatHttp, CommonalityModel commonalityModel) {
        if(jsonObject!=null && commonalityModel!=null && !Utility.isEmpty(commonalityModel.getStatusCode())){
            // Here either CODE or SUCESSCODE counts as success.
            if(Constants.CODE.equals(commonalityModel.getStatusCode()) || Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())){
                switch (whatHttp) {
                    case 100006:
                        list = JsonParse.getTxtJson1(jsonObject);
                        if (list != null && list.size() > 0) {
                            sortList();
                        }
                        break;
                    case 100001:
                        bookRun = JsonParse.getBooVoListjson(jsonObject);
                        if (bookRun != null && bookRun.getToplist()!=null && bookRun.getToplist().size() > 0) {
                            setAdapter();
                        }
                        break;
                }
            }
        }
        // Each success callback counts down, whether or not the body was usable. Once both
        // requests have answered, the counter reaches 0 and the dialog stops; onFail and onError
        // stop it at once instead.
        if (--pending <= 0) {
            stopProgressDialog();
        }
    }

    /**
     * Orders sources into two groups, each sorted with EndBeanSortUtil, with the first group
     * placed ahead. If the current source is not new, every is_new entry goes first. If it is new,
     * only the current source's new entries go first and all others follow. Example: A(new),
     * B(new), C(old) with current C gives [A, B] then [C]; with current B it gives [B] then [A,
     * C]. equals is called on the current book's web id, so that id must be non-null.
     */
    private void sortList() {
        isEnd = false;
        List<EndBean> newList = new ArrayList<>();
        List<EndBean> oldList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (infoBean.getWeb_id().equals(list.get(i).getWeb_id())) {
                if (list.get(i).getIs_new() == 1) {
                    isEnd = true;
                }
            }
        }
        if(!isEnd){
            for (int i = 0; i < list.size(); i++) {
                if (1 == (list.get(i).getIs_new())) {
                    newList.add(list.get(i));
                } else {
                    oldList.add(list.get(i));
                }
            }
            // The same list object is refilled in the new order, so later readers of the field see
            // the sorted sources.
            list.clear();
            if (newList.size() > 0) {
                Collections.sort(newList, new EndBeanSortUtil());
                list.addAll(newList);
            }
            if (oldList.size() > 0) {
                Collections.sort(oldList, new EndBeanSortUtil());
                list.addAll(oldList);
            }
        }else{
            for (int i = 0; i < list.size(); i++) {
                if (infoBean.getWeb_id().equals(list.get(i).getWeb_id())) {
                    if (list.get(i).getIs_new() == 1) {
                        newList.add(list.get(i));
                    }else{
                        oldList.add(list.get(i));
                    }
                }else{
                    oldList.add(list.get(i));
                }
            }
            list.clear();
            if (newList.size() > 0) {
                Collections.sort(newList, new EndBeanSortUtil());
                list.addAll(newList);
            }
            if (oldList.size() > 0) {
                Collections.sort(oldList, new EndBeanSortUtil());
                list.addAll(oldList);
            }
        }

        // The first view shows at most three sources; this field is the one passed to the adapter.
        for (int i = 0; i < list.size(); i++) {
            if (i < 3) {
                // These are the head entries of list in the same order, so a row position shown
                // from infoBeans also indexes list, which the click handler in chapterAdapter
                // reads.
                this.infoBeans.add(list.get(i));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (infoBean.getWeb_id().equals(list.get(i).getWeb_id())) {
                // The loop has no break, so when several entries match, the last one wins.
                index = i;
            }
        }
        chapterAdapter();
    }



    public void chapterAdapter(){
        chapterAdapter = new ChapterEndAdapter(this,infoBeans,index);
        mRecyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (infoBeans != null && infoBeans.size() > 0) {
                    // The row position is looked up in list, which begins with the same entries
                    // shown in this view.
                    showDialog("更换全书来源,将会删除已缓存章节",list.get(position));
                }
            }
        });
    }

    /**
     * Confirm is the only path to changeBook; cancel just dismisses the dialog.
     */
    public void showDialog(String msg, final EndBean endBean) {
        final Dialog dialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(EndPageActivity.this);
        View mLayout = inflater.inflate(R.layout.dialog_layout, null);
        TextView message = (TextView) mLayout.findViewById(R.id.message);
        message.setText("" + msg);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mLayout);
        mLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        mLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                changeBook(endBean);
            }
        });
        dialog.show();
    }

    public void changeBook(EndBean endBean) {
        if (infoBean != null) {
            // Carries the collection flag, comment, creation time and recommendations of the
            // current book over to the chosen source. Comparing the text form handles a null flag,
            // which becomes "null" and does not match.
            if ("1".equals("" + infoBean.getIsCollection())) {
                endBean.setIsCollection("1");
            }
            endBean.setComment(infoBean.getComment());
            endBean.setCreateTime(infoBean.getCreateTime());
            endBean.setRecommendBooks(infoBean.getRecommendBooks());
        }
        // Closes the tracked reader screens, so the reader started below is the one left open.
        ActivityTaskManager.removeActivity("ContentActivity");
        ActivityTaskManager.removeActivity("ReadBookActivity");
        // These keys are built from the old bookId. The per-book int preference further down is
        // reset to 0 under the same id.
        aCache.remove("txt_" + bookId);
        aCache.remove("chapter_" + bookId);
        BookUtils.rmove(bookId);
        aCache.remove(bookId);
        // From here on, infoBean describes the chosen source, not the book the screen was opened
        // with.
        infoBean = SystemTools.getEndBen(endBean);
        PreferenceUtils.setPrefInt(EndPageActivity.this, bookId, 0);
        infoBean.setIsCollection("1");
        Intent intent;
        // The "sort" preference, which defaults to "1", picks which reader opens: "1" chooses
        // ContentActivity and any other value chooses ReadBookActivity.
        if ("1".equals(PreferenceUtils.getPrefString(this, "sort", "1"))) {
            intent = new Intent(this, ContentActivity.class);
        } else {
            intent = new Intent(this, ReadBookActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        infoBean.setIsCollection("1");
        intent.putExtra("infoBean", infoBean);
        startActivity(intent);
        finish();
    }



    /**
     * Expanded view: shows every source in list, and its click handler checks the position against
     * the list size.
     */
    public void chapterAdapter1(){
        chapterAdapter = new ChapterEndAdapter(this,list,index);
        mRecyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list != null && list.size() > 0 && list.size() >position) {
                    showDialog("更换全书来源,将会删除已缓存章节",list.get(position));
                }
            }
        });
    }

    public void setAdapter(){
        // A click opens the chosen recommendation's details by author and title, then closes this
        // screen.
        beanList = bookRun.getToplist();
        newAdapter = new NewAdapter1(this,beanList);
        rv_love.setAdapter(newAdapter);
        newAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (beanList != null && beanList.size() > 0) {
                    Intent intent = new Intent(EndPageActivity.this,BookDetailsActivity.class);
                    intent.putExtra("author",beanList.get(position).getAuthor());
                    intent.putExtra("title",beanList.get(position).getTitle());
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.text_add:
                // Clears every activity tracked by ActivityTaskManager before opening the main
                // screen.
                ActivityTaskManager.closeAllActivity();
                startActivity(new Intent(EndPageActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.text_more:
                if (list != null && list.size() > 0) {
                    chapterAdapter1();
                }
                // The button is hidden even when the list is empty, so this button can expand the
                // list at most once per screen.
                text_more.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();

    }
}
