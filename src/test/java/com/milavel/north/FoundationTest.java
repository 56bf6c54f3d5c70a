/*
 * Checks rules kept by the utility classes. Cache entries can expire after a lifetime in seconds,
 * and entries without one stay. The ad-free window is derived from three stored preferences: the
 * network time, the day count and the shelf creation time. Three comparators sort books, sources
 * and chapters. Each test sets its own inputs first, so none depends on what another left behind.
 */
package com.milavel.north;

import android.content.Context;

import com.milavel.north.bean.Book;
import com.milavel.north.bean.ContentInfo;
import com.milavel.north.bean.EndBean;
import com.milavel.north.utils.BookSortUtil;
import com.milavel.north.utils.BookSortUtil1;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.ContentInfoUtils;
import com.milavel.north.utils.DateUtils;
import com.milavel.north.utils.EndBeanSortUtil;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.SystemTools;
import com.milavel.north.weight.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the foundation classes carry that jobs rest on. */
public class FoundationTest extends AppTest {

    /** The once-a-day forced-update prompt: MainActivity shows it while "compel" reads empty. */
    @Test
    public void cacheEntryExpiresAfterItsLifetime() throws Exception {
        CacheDiskUtils cache = CacheDiskUtils.getInstance();
        // Removed first so a value left from another run cannot satisfy the null check.
        cache.remove("compel");
        assertNull(cache.getString("compel"));
        // A lifetime of 1, read against 24 * 60 * 60 below for a day, means one second. book_1001
        // and chapter_1001 get none.
        cache.put("compel", "true", 1);
        cache.put("book_1001", "4");
        cache.put("chapter_1001", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals("true", cache.getString("compel"));
        // 1.2 seconds outlasts the one-second lifetime but touches no other entry.
        Thread.sleep(1200);
        assertNull("an expired entry reads null", cache.getString("compel"));
        assertEquals("entries without a lifetime stay", "4", cache.getString("book_1001"));
        // A serialized list survives the wait and reads back equal.
        assertEquals(Arrays.asList("a", "b"), cache.getSerializable("chapter_1001"));
        // Written again with a full day's lifetime, the entry is readable at once.
        cache.put("compel", "true", 24 * 60 * 60);
        assertEquals("true", cache.getString("compel"));
        // Putting null for a key makes it read as null.
        cache.put("book_1001", null);
        assertNull(cache.getString("book_1001"));
    }

    /** The ad-free window: "days" days from the shelf's createtime, against the stored network time. */
    @Test
    public void adFreeWindowCountsDaysFromCreateTime() {
        Context c = RuntimeEnvironment.getApplication();
        // Times are in milliseconds: an hour is 3,600,000 and a day is 86,400,000.
        long now = System.currentTimeMillis(), hour = 3600 * 1000L, day = 24 * hour;
        // The stored network time is now, in the same form timestampToDate gives createTime, so
        // both sides are compared alike.
        PreferenceUtils.setPrefString(c, "nextTime", DateUtils.timestampToDate(now));
        PreferenceUtils.setPrefString(c, "days", "3");
        // stored as MyBookFragment stores the server's createtime (milliseconds or seconds)
        PreferenceUtils.setPrefString(c, "createTime", DateUtils.timestampToDate(now - day / 2));
        // With days 3 and createTime 12 hours ago, the window is open and isAd is stored as "1".
        assertTrue(SystemTools.isOpenAd());
        assertEquals("1", PreferenceUtils.getPrefString(c, "isAd", ""));
        // Dividing by 1000 stores a value in seconds. At 3 days minus 1 hour ago it is still
        // inside, so seconds are accepted as well as milliseconds.
        PreferenceUtils.setPrefString(c, "createTime", DateUtils.timestampToDate((now - 3 * day + hour) / 1000));
        assertTrue("still inside the third day", SystemTools.isOpenAd());
        // At 3 days plus 1 hour ago the window has closed, and isAd becomes "0".
        PreferenceUtils.setPrefString(c, "createTime", DateUtils.timestampToDate(now - 3 * day - hour));
        assertFalse("past three days", SystemTools.isOpenAd());
        assertEquals("0", PreferenceUtils.getPrefString(c, "isAd", ""));
        // the network time not fetched yet: now counts
        PreferenceUtils.setPrefString(c, "nextTime", "0");
        // With now in place of the network time, 3 days plus 1 hour ago is still outside.
        assertFalse(SystemTools.isOpenAd());
        PreferenceUtils.setPrefString(c, "createTime", DateUtils.timestampToDate(now - 2 * day));
        // At 2 days ago it falls inside three days again.
        assertTrue(SystemTools.isOpenAd());
        PreferenceUtils.setPrefString(c, "days", "0");
        // A day count of 0 leaves no window even for a createTime 2 days back.
        assertFalse("no ad-free days", SystemTools.isOpenAd());
    }

    /** The orders the screens sort in: catalogue toggle, sources on the end page, loaded chapters. */
    @Test
    public void comparatorsSortAsTheirCallersNeed() throws Exception {
        List<Book> books = new ArrayList<>();
        // Pages 2, 0, 3, 1 start out of order so both sorts have work to do.
        for (int i : new int[]{2, 0, 3, 1}) {
            Book b = new Book();
            b.setCurrentPage(i);
            books.add(b);
        }
        Collections.sort(books, new BookSortUtil());   // CatalogActivity: first tap, last chapter first
        assertEquals("3210", pages(books));
        Collections.sort(books, new BookSortUtil1());  // second tap, back to reading order
        assertEquals("0123", pages(books));

        // a and c share one update_time, b's is larger and d has none. Chapter counts are 3, 2, 5
        // and 9.
        JSONArray rows = new JSONArray()
                .put(new JSONObject().put("web_id", "a").put("update_time", "1718409600000").put("count_chapter", "3"))
                .put(new JSONObject().put("web_id", "b").put("update_time", "1718496000000").put("count_chapter", "2"))
                .put(new JSONObject().put("web_id", "c").put("update_time", "1718409600000").put("count_chapter", "5"))
                .put(new JSONObject().put("web_id", "d").put("count_chapter", "9"));
        // getTxtJsonto reads the data array of a status-200 reply into one EndBean per row.
        List<EndBean> sources = JsonParse.getTxtJsonto(new JSONObject().put("statusCode", "200").put("data", rows));
        Collections.sort(sources, new EndBeanSortUtil());
        StringBuilder order = new StringBuilder();
        for (EndBean e : sources) {
            order.append(e.getWeb_id());
        }
        // b has the newest time. c comes before a on more chapters, 5 against 3. d, with no time,
        // goes last despite its 9 chapters.
        assertEquals("newest first, then more chapters", "bcad", order.toString());

        List<ContentInfo> infos = new ArrayList<>();
        for (int i : new int[]{5, 3, 4}) {
            ContentInfo info = new ContentInfo();
            info.setChapterIndex(i);
            infos.add(info);
        }
        // ContentInfoUtils sorts by chapterIndex ascending, so 5, 3, 4 becomes 3, 4, 5.
        Collections.sort(infos, new ContentInfoUtils());
        assertEquals(3, infos.get(0).getChapterIndex());
        assertEquals(5, infos.get(2).getChapterIndex());
    }

    private static String pages(List<Book> books) {
        // Joins the page numbers in list order. Each is one digit, so "3210" reads unambiguously.
        StringBuilder sb = new StringBuilder();
        for (Book b : books) {
            sb.append(b.getCurrentPage());
        }
        return sb.toString();
    }
}
