/*
 * Checks the older reader end to end. The book details screen supplies the infoBean, the book's
 * three cache entries are cleared, and the reader is paged forward and back with its tap zones
 * until a tap past the last chapter starts the end page. Two reopenings with the same intent then
 * check the saved position, first with all caches and then without the stored texts.
 */
package com.milavel.north;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavel.north.bean.InfoBean;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.EndPageActivity;
import com.milavel.north.ui.ReaderActivity;
import com.milavel.north.utils.CacheDiskUtils;
import com.north.xstt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older reader, started with the infoBean that the book details give a reader. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldReaderTest extends AppTest {

    @Test
    public void pagesThroughChaptersAndReopensWhereLeft() throws Exception {
        final BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent().putExtra("author", "云中鹤").putExtra("title", "青竹剑歌")).setup().get();
        // The details screen fills infoBean once its book request returns.
        waitFor(() -> details.infoBean != null);
        InfoBean infoBean = details.infoBean;
        // Clears the book_, chapter_ and txt_ entries for this book so a previous run's position
        // and texts cannot carry over.
        for (String key : new String[]{"book_", "chapter_", "txt_"}) {
            CacheDiskUtils.getInstance().remove(key + infoBean.getBookID());
        }
        Intent intent = new Intent().putExtra("infoBean", infoBean);

        final ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        final TextView title = reader.findViewById(R.id.title_title), page = reader.findViewById(R.id.text_page);
        final RecyclerView pages = reader.findViewById(R.id.rv_list);
        waitFor(() -> "第一章 竹林旧剑".equals(title.getText().toString()) && "1/1".equals(page.getText().toString()));
        assertTrue(shown(pages), shown(pages).contains("林青背着柴刀走进林中"));
        screenshot(reader, "old_reader");
        // The chapters ahead are fetched with the mobile address filled in as well.
        assertTrue(reader.domainWap, reader.domainWap.matches(".*/m/1/1001/\\d+\\.html"));

        String[] chapters = {"第二章 山门", "第三章 试剑", "第四章"};
        // Each right tap waits for the next title, the last one matched by prefix only, and for a
        // non-empty page.
        for (final String next : chapters) {
            tap(pages, R.id.text_right);
            waitFor(() -> title.getText().toString().startsWith(next) && shown(pages).length() > 0);
        }
        tap(pages, R.id.text_left);
        waitFor(() -> "第三章 试剑".equals(title.getText().toString()));
        assertTrue(shown(pages), shown(pages).contains("演武场上"));
        tap(pages, R.id.text_right);
        waitFor(() -> title.getText().toString().startsWith("第四章"));
        // A right tap on the last chapter starts the end page with the same book.
        tap(pages, R.id.text_right);
        Intent end = shadowOf(reader).getNextStartedActivity();
        assertEquals(EndPageActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("青竹剑歌", ((InfoBean) end.getSerializableExtra("infoBean")).getBookName());

        // Reopened, the reader starts at the last chapter read, from its cache.
        final ReaderActivity again = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        final TextView title2 = again.findViewById(R.id.title_title);
        waitFor(() -> title2.getText().toString().startsWith("第四章"));
        // Without the texts kept, that chapter is fetched, its mobile address filled in too.
        CacheDiskUtils.getInstance().remove("txt_" + infoBean.getBookID());
        final ReaderActivity third = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        final TextView title3 = third.findViewById(R.id.title_title);
        waitFor(() -> title3.getText().toString().startsWith("第四章"));
        assertTrue(third.domainWap, third.domainWap.matches(".*/m/1/1001/\\d+\\.html"));
    }

    /** The text of the page on screen, once laid out. */
    private static String shown(RecyclerView pages) {
        // Measured and laid out at its current size so the page views exist before their text is
        // read.
        pages.measure(View.MeasureSpec.makeMeasureSpec(pages.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(pages.getHeight(), View.MeasureSpec.EXACTLY));
        pages.layout(pages.getLeft(), pages.getTop(), pages.getRight(), pages.getBottom());
        return text(pages);
    }

    /** Taps a zone of the page on screen. */
    private static void tap(RecyclerView pages, int zone) {
        // Laid out first so child 0, the page on screen, can be found.
        shown(pages);
        pages.getChildAt(0).findViewById(zone).performClick();
    }
}
