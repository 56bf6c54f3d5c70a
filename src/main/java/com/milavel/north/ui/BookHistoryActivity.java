/*
 * Lets the user manage the locally stored bookshelf. It loads the shelf from BookUtils into a
 * three-column grid, marks all books or clears the marks, and deletes the marked ones after a
 * confirmation dialog. Selection is kept in two places that must stay in step: the select flag on
 * each InfoBean and the adapter's position-to-id map. Deletion first removes the books locally and
 * saves the trimmed shelf, then sends their aid values to the server in one request; the reply
 * only drives a toast and the progress dialog. EventBus string posts tell other subscribers to
 * refresh the shelf.
 */
package com.milavel.north.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.north.xstt.R;
import com.umeng.analytics.MobclickAgent;
import com.milavel.north.adapter.BookHistoryAdapter;
import com.milavel.north.base.BaseActivity;
import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.ToastUtil;
import com.milavel.north.utils.Utility;
import com.milavel.north.weight.ActivityTaskManager;
import com.milavel.north.weight.NoDataView;
import com.milavel.north.weight.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/*
  书架
 */
public class BookHistoryActivity extends BaseActivity implements NetWorkListener {

    /**
     * Created only by setAdapter when the loaded shelf is non-empty, so it stays null for an empty
     * shelf; cancelAll checks for that, while all() and delete() are reached only when books are
     * present.
     */
    private BookHistoryAdapter bookHistoryAdapter;
    /**
     * True from a 全选 tap until the next 取消全选, cancel or delete; onClick reads it to decide which
     * way the title_all button toggles.
     */
    public boolean isAll;
    private TextView title_left_btn, title_text_tv;

    public TextView title_all, title_delete, title_cancel;

    private NoDataView noDataView;
    private LinearLayout ll_book;
    private RecyclerView swipe_target;
    /**
     * The shelf as loaded from BookUtils; each InfoBean's select flag is the selection state that
     * the delete button and delete() read.
     */
    private List<InfoBean> bookVos = new ArrayList<>();
    /**
     * Comma-joined aid values of the selected books, filled only by delete(); all() and
     * cancelAll() reset it to empty.
     */
    private String aids = "";

    @Override
    protected void initCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_book_gl);
        ActivityTaskManager.putActivity("BookHistoryActivity",this);
    }

    @Override
    protected void initView() {
        noDataView = (NoDataView) getView(R.id.noDataView);
        ll_book = (LinearLayout) getView(R.id.ll_book);
        title_all = (TextView) getView(R.id.title_all);
        title_cancel = (TextView) getView(R.id.title_cancel);
        title_delete = (TextView) getView(R.id.title_delete);
        swipe_target = (RecyclerView) getView(R.id.swipe_target);
        title_text_tv = (TextView) getView(R.id.title_text_tv);
        title_left_btn = (TextView) getView(R.id.title_left_btn);
        title_text_tv.setText("管理书架");
        title_left_btn.setOnClickListener(this);
        title_left_btn.setVisibility(View.VISIBLE);
        title_delete.setOnClickListener(this);
        title_cancel.setOnClickListener(this);
        title_all.setOnClickListener(this);
        noDataView.setData("您还没有阅读记录，快去阅读书城阅读吧~~");
    }

    @Override
    protected void initData() {
        // Stores "1" under the "update" preference key every time this screen loads, before the
        // shelf is read.
        PreferenceUtils.setPrefString(this,"update","1");
        // Three books per row.
        GridLayoutManager fullyGridLayoutManager = new GridLayoutManager(this, 3);
        swipe_target.setLayoutManager(fullyGridLayoutManager);

        // getBookShelf may return null or an empty list; both cases hide the list and show the
        // NoDataView instead.
        bookVos = BookUtils.getBookShelf();
        if (bookVos != null && bookVos.size() > 0) {
            ll_book.setVisibility(View.VISIBLE);
            // setAdapter also drops books without a book ID before binding.
            setAdapter();
        } else {
            ll_book.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_all:
                // The same button both selects and clears; isAll records which action the next tap
                // performs.
                if (bookVos != null && bookVos.size() > 0) {
                    if (!isAll) {
                        title_all.setText("取消全选");
                        isAll = true;
                        all();
                    } else {
                        title_all.setText("全选");
                        isAll = false;
                        cancelAll();
                    }
                } else {
                    ToastUtil.showToast("书架暂无书籍，快去添加吧~");
                }
                break;
            case R.id.title_cancel:
                if (bookVos != null && bookVos.size() > 0) {
                    cancelAll();
                } else {
                    ToastUtil.showToast("书架暂无书籍，快去添加吧~");
                }
                break;
            case R.id.title_delete:
                // Counts the marked books first so that an empty selection gets a toast instead of
                // the dialog.
                if (bookVos.size() > 0) {
                    List<InfoBean> selected = new ArrayList<>();
                    for (int i = 0; i < bookVos.size(); i++) {
                        if (bookVos.get(i).isSelect()) {
                            selected.add(bookVos.get(i));
                        }
                    }
                    // When every book is marked, the label shows the full count: 5 marked out of 5
                    // gives 删除(5); a partial selection leaves the label unchanged.
                    if (selected.size() == bookVos.size()) {
                        title_delete.setText("删除(" + bookVos.size() + ")");
                    }
                    if (selected.size() > 0) {
                        // Nothing is removed here; the dialog's confirm button runs delete().
                        showDialog();
                    } else {
                        ToastUtil.showToast("请选择您要删除的书籍");
                    }
                } else {
                    ToastUtil.showToast("书架暂无书籍，快去添加吧~");
                }
                break;
            case R.id.title_left_btn:
                finish();
                break;
        }
    }

    /**
     * 全选
     */
    public void all() {
        // all() only marks every book and posts a shelf refresh; nothing is deleted here or on the
        // server until the user confirms 删除, which runs delete().
        aids = "";
        for (int i = 0; i < bookVos.size(); i++) {
            bookVos.get(i).setSelect(true);
            // The map is keyed by list position and holds each book's txt_id, so it matches the
            // books only while the list order is unchanged.
            bookHistoryAdapter.map.put(i, bookVos.get(i).getTxt_id());
        }
        EventBus.getDefault().post("刷新书架");

        title_delete.setText("删除(" + bookVos.size() + ")");
        bookHistoryAdapter.setData(bookVos);
        bookHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * 取消全选
     */
    public void cancelAll() {
        // Clearing aids means a later delete() never starts from ids collected earlier.
        aids = "";
        for (int i = 0; i < bookVos.size(); i++) {
            bookVos.get(i).setSelect(false);
        }
        isAll = false;
        title_delete.setText("删除");
        title_all.setText("全选");
        // The adapter is null when the shelf was empty at load, so the map clear and redraw are
        // skipped then; the flags and labels above are still reset.
        if (bookHistoryAdapter != null && bookHistoryAdapter.map != null) {
            bookHistoryAdapter.map.clear();
            bookHistoryAdapter.setData(bookVos);
            bookHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除书籍数据
     */
    private void delete() {
        // Rebuilt from scratch so that ids sent by an earlier delete are not sent again.
        aids = "";
        for (InfoBean book : bookVos) {
            if (book.isSelect()) {
                // The first id is added without a comma: marked books with aid 12 and 34 give
                // "12", then "12,34".
                if (Utility.isEmpty(aids)) {
                    aids += book.getAid();
                } else {
                    aids += "," + book.getAid();
                }
                // Each marked book is removed from BookUtils storage before the in-memory list is
                // trimmed below.
                BookUtils.rmove(book.getBookID());
            }
        }
        EventBus.getDefault().post("刷新书架");
        // Iterator.remove is used because removing from the list inside a for-each loop over it
        // would throw ConcurrentModificationException.
        Iterator<InfoBean> it = bookVos.iterator();
        while (it.hasNext()) {
            InfoBean book = it.next();
            if (book.isSelect()) {
                it.remove();
            }
        }

        // Saves the remaining books as the shelf, so the next getBookShelf returns only them.
        BookUtils.setBookShelf(bookVos);
        PreferenceUtils.setPrefString(this,"delete","1");
        bookHistoryAdapter.setData(bookVos);
        title_delete.setText("删除");
        title_all.setText("全选");
        isAll = false;
        // The server request comes after the local removal, so the books stay gone locally even if
        // the request fails.
        query();
    }

    private void query() {

        // The dialog is closed by onSucceed, onFail or onError.
        showProgressDialog(this, false);
        Map<String, String> params = okHttpModel.getParams();
        params.put("aids", "" + aids);
        params.put("type", "del");
        params.put("phone_code", "" + OsUtil.getDeviceId());
        // 100009 is the action code that onSucceed checks to recognise this request's reply.
        okHttpModel.get(Api.GET_UPDATE, params, 100009, this);
    }

    @Override
    public void onSucceed(JSONObject response, int action, CommonalityModel commonalityModel) {
        // A null response, a null model or an empty status code skips the toast but still reaches
        // the stopProgressDialog call below.
        if (response != null && commonalityModel != null &&
                !Utility.isEmpty(commonalityModel.getStatusCode())) {

            if (Constants.SUCESSCODE.equals(commonalityModel.getStatusCode())) {
                if (action == 100009) {
                    ToastUtil.showToast("删除成功");
                }
            }
        }
        // Runs on every success callback, whatever the status code.
        stopProgressDialog();
    }

    private void setAdapter() {
        //过滤掉那些bookId不存在的数据
        Iterator<InfoBean> it = bookVos.iterator();
        while (it.hasNext()) {
            InfoBean book = it.next();
            if (Utility.isEmpty(book.getBookID())) {
                it.remove();
            }
        }
        bookHistoryAdapter = new BookHistoryAdapter(this,  bookVos);
        swipe_target.setAdapter(bookHistoryAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        ToastUtil.cancelToast();
        // Posts "书架刷新", a different string from the "刷新书架" posted by all() and delete(), so
        // subscribers can tell the two apart.
        EventBus.getDefault().post("书架刷新");
        // Paired with MobclickAgent.onResume so the Umeng analytics library can time this page's
        // session.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onFail() {
        stopProgressDialog();
    }

    @Override
    public void onError(Exception e) {
        stopProgressDialog();
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        TextView mMessage = (TextView) dialogView.findViewById(R.id.message);
        mMessage.setText("删除已选书籍?");
        // Has to come before setContentView, because Android rejects window features requested
        // after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        TextView mConfirm = (TextView) dialogView.findViewById(R.id.confirm);
        mConfirm.setText("删除");
        dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deletion runs before the dialog is dismissed.
                delete();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


}
