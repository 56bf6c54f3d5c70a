/*
 * Runs the shelf and reading-history flows from MainActivity's drawer under Robolectric and checks
 * both the screens and the backend. addToShelf opens a book's details with author and title extras
 * and taps 加入书架. serverShelf fetches this device's shelf as JSON from the API in Config, keyed by
 * OsUtil.getDeviceId(), so assertions can compare the local list with what the server holds. The
 * shelf test starts from an empty shelf, adds two books, deletes one and checks that 全选 changes
 * nothing else; the history test records a read, opens it and then clears it.
 */
package com.milavel.north;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavel.north.bean.InfoBean;
import com.milavel.north.config.Config;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.BookHistoryActivity;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.ui.fragment.ReadFragment;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.OsUtil;
import com.north.xstt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.milavel.north.FindJobsTest.offline;
import static com.milavel.north.FindJobsTest.shot;
import static com.milavel.north.FindJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Keeping the shelf and the reading history, opened from MainActivity's drawer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfJobsTest extends AppTest {

    /** Shelf management: picking a cover and confirming removes that book from the device's shelf and from the server's. */
    @Test
    public void selectAndDeleteShelfBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_rawermenu_manage).performClick();
        BookHistoryActivity manage = next(main, BookHistoryActivity.class);
        // With an empty shelf, the empty view shows and delete only gives a toast.
        assertEquals(View.VISIBLE, manage.findViewById(R.id.noDataView).getVisibility());
        manage.findViewById(R.id.title_delete).performClick();
        waitFor(() -> "书架暂无书籍，快去添加吧~".equals(ShadowToast.getTextOfLatestToast()));

        addToShelf("星海归途", "北辰");
        addToShelf("长安夜雨", "林听雪");
        // Both adds must reach the server before the manage screen is opened again.
        waitFor(() -> serverShelf().length() == 2);

        main.findViewById(R.id.ll_rawermenu_manage).performClick();
        manage = next(main, BookHistoryActivity.class);
        RecyclerView covers = manage.findViewById(R.id.swipe_target);
        // 长安夜雨 was added second and is listed first.
        assertEquals("长安夜雨\n星海归途\n", shown(covers));
        TextView delete = manage.findViewById(R.id.title_delete);
        delete.performClick();
        waitFor(() -> "请选择您要删除的书籍".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the cover at position 0, 长安夜雨, selects it, and the button counts one.
        covers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_logo).performClick();
        assertEquals("删除(1)", delete.getText().toString());
        shot(manage, "shelf-manage");
        delete.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("删除已选书籍?"));
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("星海归途\n", shown(covers));
        // The one entry left on the server has aid 1002, the book that was kept.
        assertEquals("1002", serverShelf().getJSONObject(0).getString("aid"));
        assertEquals(1, serverShelf().length());

        // Reopening the screen shows that the deletion stayed on the device.
        main.findViewById(R.id.ll_rawermenu_manage).performClick();
        manage = next(main, BookHistoryActivity.class);
        assertEquals("星海归途\n", shown((View) manage.findViewById(R.id.swipe_target)));

        // 全选 only marks the books: the reading history stays and nothing is reported deleted.
        InfoBean read = BookUtils.getBookShelf().get(0);
        BookUtils.saveAddReadCache(read, read.getChapter(), read.getChapter());
        // The toast record is reset so that any toast from 全选 would show up; the assert below
        // expects none.
        ShadowToast.reset();
        manage.findViewById(R.id.title_all).performClick();
        assertEquals("删除(1)", ((TextView) manage.findViewById(R.id.title_delete)).getText().toString());
        settle(500);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(1, BookUtils.getBookRead().size());
        assertEquals(1, serverShelf().length());
    }

    /** Reading history: a book read shows in 阅读记录, opens into the reader, and 清空 empties the history for good. */
    @Test
    public void readingHistoryOpenedAndCleared() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_rawermenu_history).performClick();
        ReadFragment history = next(main, ReadFragment.class);
        // Clearing an empty history only gives a toast.
        history.findViewById(R.id.title_right_tv).performClick();
        waitFor(() -> "暂无阅读记录，快去阅读吧！".equals(ShadowToast.getTextOfLatestToast()));

        // What the reader stores when it is left (ContentActivity.onPause).
        addToShelf("长安夜雨", "林听雪");
        InfoBean read = BookUtils.getBookShelf().get(0);
        BookUtils.saveAddReadCache(read, read.getChapter(), read.getChapter());

        main.findViewById(R.id.ll_rawermenu_history).performClick();
        history = next(main, ReadFragment.class);
        RecyclerView list = history.findViewById(R.id.swipe_target);
        String shown = shown(list);
        assertTrue(shown, shown.contains("长安夜雨") && shown.contains(read.getChapter()));
        shot(history, "history");
        FindJobsTest.tapRow(list, 0);
        // Tapping row 0 must start ContentActivity with the book's InfoBean and isCollection "1".
        Intent reader = shadowOf(history).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("长安夜雨", ((InfoBean) reader.getSerializableExtra("infoBean")).getBookName());
        assertEquals("1", reader.getStringExtra("isCollection"));

        history.findViewById(R.id.title_right_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("确定清空阅读记录？"));
        // Confirming empties both the screen, which then shows its empty message, and the stored
        // read list.
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(shown(history).contains("您还没有阅读记录"));
        assertEquals(0, BookUtils.getBookRead().size());

        offline();
        // Offline, a newly built history screen shows the empty view and hides the swipe layout.
        history = Robolectric.buildActivity(ReadFragment.class).setup().get();
        assertEquals(View.VISIBLE, history.findViewById(R.id.noDataView).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.swipeToLoadLayout).getVisibility());
    }

    /** Opens the book's details as a list does and taps 加入书架 once they have loaded. */
    private static void addToShelf(String title, String author) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class)
                .putExtra("author", author).putExtra("title", title);
        BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        // Waiting for the author line makes sure the details have loaded before the button is
        // tapped; its label must read 已加入 at once.
        waitFor(() -> shown(details).contains("作者:" + author));
        details.findViewById(R.id.text_addbook).performClick();
        assertEquals("已加入", ((TextView) details.findViewById(R.id.text_addbook)).getText().toString());
    }

    /** The shelf the backend keeps for this device. */
    private static org.json.JSONArray serverShelf() throws Exception {
        URL url = new URL(Config.getOpenNewApi() + "/app/bookshelf?phone_code=" + OsUtil.getDeviceId());
        // The \A delimiter makes next() return the whole response as one token, and
        // try-with-resources closes the scanner and the stream; the data.list array is returned.
        try (InputStream in = url.openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return new JSONObject(s.next()).getJSONObject("data").getJSONArray("list");
        }
    }
}
