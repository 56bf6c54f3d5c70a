/*
 * Drives the book details screen against the stub backend started by AppTest: each test builds a
 * BookDetailsActivity from an author and title intent, polls the main looper until replies have
 * been applied, then clicks views and follows the activities they start with next. The static
 * helpers details, row, confirm and shelfOnBackend are also imported by CatalogJobsTest, so
 * changing them affects both files. Shelf changes are checked by asking the backend directly
 * rather than by reading the screen, and each query uses the device id that AppTest renews before
 * every test.
 */
package com.milavel.north;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.network.Api;
import com.milavel.north.network.NetWorkListener;
import com.milavel.north.network.okHttpModel;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.weight.PreferenceUtils;
import com.north.xstt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book details, adding to the shelf, changing the source, and the details screen's error paths. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookDetailsJobsTest extends AppTest {

    /** Opens details as the search and picks lists do (author, title) and waits for the latest chapter. */
    static BookDetailsActivity details(String author, String title) throws Exception {
        // Only the author and title extras are set, so the screen has nothing else to find the
        // book by.
        Intent intent = new Intent().putExtra("author", author).putExtra("title", title);
        final BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        // A non-empty text_update is the readiness signal; callers click and read views as soon as
        // this returns, so returning earlier would race the loading and find empty views.
        waitFor(() -> ((android.widget.TextView) details.findViewById(R.id.text_update)).length() > 0);
        return details;
    }

    /** The row of the list that shows the text, once laid out. */
    static View row(final RecyclerView list, final String shown) throws Exception {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the found row back.
        final View[] found = new View[1];
        waitFor(() -> {
            // Each poll also moves the main looper's clock on by 20 ms so that delayed layout and
            // adapter work runs; the idle in waitFor only runs tasks already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Only attached children are scanned, so a row scrolled out of view is never found and
            // the wait fails after 15 s; if several rows match, the last one wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(shown)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }


    /**
     * Clicks R.id.confirm in the most recently shown dialog; with no dialog shown, getLatestDialog
     * returns null and this throws.
     */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
    }

    /** This device's shelf as the backend answers the app's own shelf request. */
    static String shelfOnBackend() throws Exception {
        final String[] reply = new String[1];
        Map<String, String> params = okHttpModel.getParams();
        // OsUtil derives this id from the random ANDROID_ID set in AppTest, so the shelf read
        // belongs to the current test only.
        params.put("phone_code", OsUtil.getDeviceId());
        // 100007 comes back as the what argument of onSucceed and is not checked here.
        okHttpModel.get(Api.GET_SHELF, params, 100007, new NetWorkListener() {
            @Override
            public void onSucceed(JSONObject json, int what, CommonalityModel model) {
                reply[0] = json.toString();
            }

            @Override
            public void onFail() {
                // Failure and error become marker strings so the wait below still ends; a caller
                // looking for a title then sees no match and its own waitFor polls again.
                reply[0] = "fail";
            }

            @Override
            public void onError(Exception e) {
                reply[0] = "error";
            }
        });
        // The reply is delivered on the main looper, which waitFor idles between checks.
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void detailsShowTheBookAndOpenARecommendation() throws Exception {
        BookDetailsActivity details = details("云中鹤", "青竹剑歌");
        screenshot(details, "details");
        String shown = text(details.getWindow().getDecorView());
        for (String s : new String[]{"青竹剑歌", "作者:云中鹤", "仙侠", "来源:青竹书屋", "少年林青出身寒门", "第四章 夜雨", "长安夜雨", "加入书架", "开始阅读"}) {
            // The failure message carries the whole collected text, so a mismatch shows what was
            // actually rendered.
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        row((RecyclerView) details.findViewById(R.id.mRecyclerView), "长安夜雨").performClick();
        // next asserts that the click started another details screen and builds it from that
        // intent.
        BookDetailsActivity other = next(details, BookDetailsActivity.class);
        // Waiting for the other author's line proves the new screen loaded a different book, not
        // just that it opened.
        waitFor(() -> text(other.getWindow().getDecorView()).contains("作者:林听雪"));
    }

    @Test
    public void addToShelfFromDetailsAndFromTheReadersExitPrompt() throws Exception {
        BookDetailsActivity details = details("云中鹤", "青竹剑歌");
        details.findViewById(R.id.text_addbook).performClick();
        // The label changes right on the click; the backend is then polled until the addition is
        // visible there.
        assertEquals("已加入", ((android.widget.TextView) details.findViewById(R.id.text_addbook)).getText().toString());
        waitFor(() -> shelfOnBackend().contains("青竹剑歌"));

        BookDetailsActivity other = details("林听雪", "长安夜雨");
        other.findViewById(R.id.text_book).performClick();
        final ContentActivity reader = next(other, ContentActivity.class);
        waitFor(() -> text(reader.getWindow().getDecorView()).contains("第一章 雨夜来客"));
        // Leaving a reader whose book is not on the shelf brings up the prompt checked next.
        reader.findViewById(R.id.title_left_btn).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(text(prompt.getWindow().getDecorView()).contains("是否要加入到书架？"));
        confirm();
        assertTrue(reader.isFinishing());
        waitFor(() -> shelfOnBackend().contains("长安夜雨"));
        // The first book must still be there, so adding from the reader extends the shelf rather
        // than replacing it.
        assertTrue(shelfOnBackend().contains("青竹剑歌"));
    }

    @Test
    public void changeTheSourceOnTheDetailsScreen() throws Exception {
        // The controller is kept, unlike in details, because the test later drives pause and
        // resume.
        ActivityController<BookDetailsActivity> controller = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent().putExtra("author", "云中鹤").putExtra("title", "青竹剑歌")).setup();
        final BookDetailsActivity details = controller.get();
        waitFor(() -> ((android.widget.TextView) details.findViewById(R.id.text_update)).length() > 0);
        details.findViewById(R.id.text_line).performClick();
        RecyclerView sources = (RecyclerView) details.findViewById(R.id.iv_chapter);
        View other = row(sources, "来源:墨香阁");
        screenshot(details, "details-sources");
        // The header reports two sources for this book.
        assertTrue(text(details.getWindow().getDecorView()).contains("共2个来源"));
        other.performClick();
        // The toast is the sign that the switch to the other source has finished.
        waitFor(() -> "已连接到墨香阁".equals(ShadowToast.getTextOfLatestToast()));
        String shown = text(details.getWindow().getDecorView());
        assertTrue(shown, shown.contains("来源:墨香阁") && shown.contains("第三章 试剑"));
        details.findViewById(R.id.text_book).performClick();
        Intent reader = shadowOf(details).getNextStartedActivity();
        // The chosen source reaches the reader inside the serializable InfoBean extra.
        assertEquals("墨香阁", ((com.milavel.north.bean.InfoBean) reader.getSerializableExtra("infoBean")).getSourceName());

        // Back from a reader that changed the source (it keeps the source's name in pref
        // "source"), the details show that source and read from it.
        PreferenceUtils.setPrefString(details, "source", "青竹书屋");
        // Cycling through pause and resume is what makes the screen read the pref again; without
        // it the change would not show.
        controller.pause().resume();
        // Both the source label and that source's latest chapter are required, so a relabel
        // without reloading would not pass.
        waitFor(() -> text(details.getWindow().getDecorView()).contains("来源:青竹书屋")
                && text(details.getWindow().getDecorView()).contains("第四章 夜雨"));
        details.findViewById(R.id.text_book).performClick();
        reader = shadowOf(details).getNextStartedActivity();
        assertEquals("青竹书屋", ((com.milavel.north.bean.InfoBean) reader.getSerializableExtra("infoBean")).getSourceName());
    }

    @Test
    public void detailsOfflineAndOfABookTheBackendDoesNotKnow() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network before setup, the no-data panel is already shown when setup
        // returns, with no waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent().putExtra("author", "云中鹤").putExtra("title", "青竹剑歌");
        final BookDetailsActivity offline = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        View noData = offline.findViewById(R.id.mNoDataView);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertTrue(text(noData).contains("网络有点不给力啊"));
        // A connected Wi-Fi network is restored before refresh is tapped.
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        offline.findViewById(R.id.no_data_refresh).performClick();
        waitFor(() -> text(offline.getWindow().getDecorView()).contains("作者:云中鹤"));
        assertEquals(View.GONE, noData.getVisibility());

        Intent unknown = new Intent().putExtra("author", "无名").putExtra("title", "不存在的书");
        // No reference is kept; only the toast is checked for a book the stub does not know.
        Robolectric.buildActivity(BookDetailsActivity.class, unknown).setup();
        waitFor(() -> "没有找到这本书".equals(ShadowToast.getTextOfLatestToast()));
    }
}
