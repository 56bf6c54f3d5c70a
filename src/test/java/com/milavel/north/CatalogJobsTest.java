/*
 * Covers the table of contents opened from details and from the reader, the end page after the
 * last chapter, a chapter's source page in a WebView, and the reader's error panel with its source
 * change. It reuses details, row and confirm from BookDetailsJobsTest and the waiting and text
 * helpers of AppTest. Some readers are built directly from a captured intent so a test can change
 * the InfoBean extra or device storage before the reader starts. Chapter taps go through the
 * ListView's item listener rather than a view click.
 */
package com.milavel.north;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.milavel.north.bean.InfoBean;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.CatalogActivity;
import com.milavel.north.ui.CatalogListActivity;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.ui.EndPageActivity;
import com.milavel.north.utils.BookUtils;
import com.north.xstt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.milavel.north.BookDetailsJobsTest.confirm;
import static com.milavel.north.BookDetailsJobsTest.details;
import static com.milavel.north.BookDetailsJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Table of contents, end page, original page, and the reader's error panel with its source change. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogJobsTest extends AppTest {

    static String shown(android.app.Activity a) {
        return text(a.getWindow().getDecorView());
    }

    /** Taps the chapter row of a catalogue list as its item listener receives it. */
    static void tapChapter(ListView list, int position) {
        // getView makes a fresh row for the position instead of using an attached child, so the
        // tap works even if that row is not laid out; the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void catalogueFromDetailsOpensTheChosenChapter() throws Exception {
        BookDetailsActivity details = details("云中鹤", "青竹剑歌");
        details.findViewById(R.id.rl_tab).performClick();
        final CatalogListActivity catalogue = next(details, CatalogListActivity.class);
        final ListView list = (ListView) catalogue.findViewById(R.id.swipe_target);
        // Waiting for all four chapters keeps the screenshot and the text checks from seeing a
        // partly filled list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        screenshot(catalogue, "catalogue-list");
        assertTrue(shown(catalogue), shown(catalogue).contains("第一章 竹林旧剑") && shown(catalogue).contains("第四章 夜雨"));
        // Position 2 is the third row, so the reader is expected to open at the third chapter.
        tapChapter(list, 2);
        assertTrue(catalogue.isFinishing());
        final ContentActivity reader = next(catalogue, ContentActivity.class);
        waitFor(() -> shown(reader).startsWith("第三章 试剑"));
    }

    @Test
    public void catalogueFromTheReaderWhenTheServerHasNothingNewer() throws Exception {
        BookDetailsActivity details = details("云中鹤", "青竹剑歌");
        details.findViewById(R.id.text_book).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        // Built from the captured intent rather than with next, so the same intent can start a
        // second reader below.
        final ContentActivity first = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
        waitFor(() -> shown(first).startsWith("第一章 竹林旧剑"));
        // The first reader is finished so that only the second one is active when the catalogue is
        // opened.
        first.finish();
        // The chapters kept on the device are dropped (as deleting the book from the shelf does),
        // while the catalogue's update time stays: the server then has nothing newer.
        BookUtils.rmove(((InfoBean) open.getSerializableExtra("infoBean")).getBookID());
        final ContentActivity reader = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
        waitFor(() -> shown(reader).startsWith("第一章 竹林旧剑"));

        reader.findViewById(R.id.text_table).performClick();
        // The reader starts the catalogue for a result; its intent also serves as the request
        // handed back in receiveResult.
        Intent toCatalogue = shadowOf(reader).getNextStartedActivityForResult().intent;
        final CatalogActivity catalogue = Robolectric.buildActivity(CatalogActivity.class, toCatalogue).setup().get();
        final ListView list = (ListView) catalogue.findViewById(R.id.swipe_target);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        screenshot(catalogue, "catalogue-reader");
        assertTrue(shown(catalogue), shown(catalogue).contains("青竹剑歌") && shown(catalogue).contains("第二章 山门"));
        tapChapter(list, 1);
        assertTrue(catalogue.isFinishing());
        // The two activities were built separately, so result code 100 and its intent are passed
        // back to the reader by hand.
        assertEquals(100, shadowOf(catalogue).getResultCode());
        shadowOf(reader).receiveResult(toCatalogue, 100, shadowOf(catalogue).getResultIntent());
        waitFor(() -> shown(reader).startsWith("第二章 山门"));
    }

    @Test
    public void pastTheLastChapterTheEndPageOffersSourcesAndBooks() throws Exception {
        BookDetailsActivity details = details("云中鹤", "青竹剑歌");
        details.findViewById(R.id.text_book).performClick();
        Intent open = shadowOf(details).getNextStartedActivity();
        ((InfoBean) open.getSerializableExtra("infoBean")).setPageNumber(3);
        final ContentActivity reader = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
        waitFor(() -> shown(reader).startsWith("第四章 夜雨"));
        // Moving on from the last chapter starts the end page.
        reader.findViewById(R.id.text_next_page).performClick();
        final EndPageActivity end = next(reader, EndPageActivity.class);
        final RecyclerView sources = (RecyclerView) end.findViewById(R.id.mRecyclerView);
        View other = row(sources, "墨香阁");
        // The returned row is unused; this only waits until the recommendation list has a row for
        // that book.
        row((RecyclerView) end.findViewById(R.id.rv_love), "长安夜雨");
        screenshot(end, "end-page");
        assertTrue(shown(end), shown(end).contains("未完待续") && shown(end).contains("青竹书屋"));
        other.performClick();
        // Choosing a source on the end page asks for confirmation first.
        confirm();
        final ContentActivity again = next(end, ContentActivity.class);
        waitFor(() -> shown(again).startsWith("第一章 竹林旧剑"));
        // The new reader starts at the first chapter and carries the chosen source in its InfoBean
        // extra.
        assertEquals("墨香阁", ((InfoBean) again.getIntent().getSerializableExtra("infoBean")).getSourceName());
    }

    @Test
    public void theTitleOpensTheChaptersOriginalPage() throws Exception {
        BookDetailsActivity details = details("云中鹤", "青竹剑歌");
        details.findViewById(R.id.text_book).performClick();
        final ContentActivity reader = next(details, ContentActivity.class);
        waitFor(() -> shown(reader).startsWith("第一章 竹林旧剑"));
        reader.findViewById(R.id.title_text_tv).performClick();
        WebView web = (WebView) reader.findViewById(R.id.mWebView);
        assertEquals(View.VISIBLE, web.getVisibility());
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the path is checked, since the host is the stub server's.
        assertTrue(url, url.endsWith("/site/qz/m/1/1001/1.html"));
        // The Robolectric WebView loads no page, so onPageFinished is called by hand; the toast
        // checked next comes from it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("已连接到青竹书屋", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.title_evolution_tv).performClick();
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void aSourceWithoutChaptersShowsTheErrorPanelAndAnotherSourceCanBeChosen() throws Exception {
        // The test relies on the stub serving this book with no chapters on the second source,
        // which makes the reader show its error panel.
        BookDetailsActivity details = details("白衣", "月下长歌");
        details.findViewById(R.id.text_line).performClick();
        row((RecyclerView) details.findViewById(R.id.iv_chapter), "来源:墨香阁").performClick();
        waitFor(() -> shown(details).contains("来源:墨香阁"));
        details.findViewById(R.id.text_book).performClick();
        final ContentActivity reader = next(details, ContentActivity.class);
        final View panel = reader.findViewById(R.id.ll_error);
        // The panel appears only after the reader's chapter request fails, hence the wait.
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        screenshot(reader, "reader-error");
        assertTrue(text(panel), text(panel).contains("源站服务器异常") && text(panel).contains("更换源站"));

        // This button opens the reader's own source list in R.id.iv_chapter.
        reader.findViewById(R.id.text_source_refresh).performClick();
        row((RecyclerView) reader.findViewById(R.id.iv_chapter), "青竹书屋").performClick();
        confirm();
        waitFor(() -> "已连接到青竹书屋".equals(ShadowToast.getTextOfLatestToast()));
        // The first chapter title of this book confirms that the content was reloaded from the
        // restored source.
        waitFor(() -> shown(reader).startsWith("第一章 琴声"));
        assertEquals(View.GONE, panel.getVisibility());
    }
}
