/*
 * Checks three custom views under Robolectric with native graphics. PageLoader paginates one text
 * at three settings, and its pages are read back by reflection; one page is then drawn through
 * BookContentView into target/views-page.png. ScrollListener watches a 30-row RecyclerView that is
 * scrolled in code, and CustomViewPager receives synthetic gestures built by drag. PageLoader is
 * configured only through static calls, so its paint, spacing and size must be set before getPages
 * and persist afterwards.
 */
package com.milavel.north;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavel.north.Interface.LoadMoreListener;
import com.milavel.north.adapter.ContentAdapter;
import com.milavel.north.reader.BookContentView;
import com.milavel.north.reader.PageLoader;
import com.milavel.north.weight.CustomViewPager;
import com.milavel.north.weight.ScrollListener;
import com.milavel.north.weight.SignUtils;
import com.north.xstt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the custom views carry. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest extends AppTest {

    /** The page reader's pages: every character once, in order, each page within the page area. */
    @Test
    public void pageLoaderPagesFitAndLoseNothing() throws Exception {
        // Builds 40 numbered paragraphs. For i = 0, 7, 14, 21, 28 and 35 a blank line and a
        // paragraph holding a surrogate pair follow, so the paginator meets empty lines and a
        // character stored as two chars.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            sb.append("林青握紧旧剑，剑身竟发出一声清鸣，四周顿时安静下来。第").append(i).append("段 ok.\n");
            if (i % 7 == 0) {
                sb.append("\n山风吹过\uD83C\uDF8B，无人说话。\n");
            }
        }
        String text = sb.toString();
        // setAccessible lets get() read content and lineStarts whatever their declared access.
        Field contentF = PageLoader.Page.class.getDeclaredField("content");
        Field startsF = PageLoader.Page.class.getDeclaredField("lineStarts");
        contentF.setAccessible(true);
        startsF.setAccessible(true);
        int w = 660, h = 1000;
        List<PageLoader.Page> shown = null;
        // Each setting is text size in dp and line spacing in tenths; the third has zero spacing,
        // so the line pitch equals the font height.
        for (int[] setting : new int[][]{{19, 5}, {25, 10}, {16, 0}}) {
            // as ContentActivity.showPage sets them: text size in dp, line spacing in tenths
            PageLoader.getTextPaint().setTextSize(SignUtils.dp2px(setting[0]));
            PageLoader.getTextPaint().setColor(Color.BLACK);
            PageLoader.setLineSpace(setting[1] / 10f);
            PageLoader.setSize(w, h);
            Paint paint = PageLoader.getTextPaint();
            Paint.FontMetrics fm = paint.getFontMetrics();
            // font is one line's height and line the pitch from one line top to the next. For
            // example, a 50 px size with a 58 px font and spacing 5 gives line = 58 + 50 × 5 / 10
            // = 83.
            float font = fm.descent - fm.ascent, line = font + paint.getTextSize() * setting[1] / 10f;
            List<PageLoader.Page> pages = PageLoader.getPages(text);
            assertTrue(pages.size() > 1);
            StringBuilder joined = new StringBuilder();
            for (int p = 0; p < pages.size(); p++) {
                String content = (String) contentF.get(pages.get(p));
                @SuppressWarnings("unchecked")
                List<Integer> starts = (List<Integer>) startsF.get(pages.get(p));
                joined.append(content);
                int n = starts.size();
                // n lines take n − 1 pitches plus one font height, since the last line needs no
                // spacing below it. With the numbers above and h = 1000, 12 lines need 11 × 83 +
                // 58 = 971, which fits.
                assertTrue("page " + p + " fits the height", (n - 1) * line + font <= h);
                if (p < pages.size() - 1) {
                    // Every page but the last must be full, meaning one more line would overflow:
                    // 12 × 83 + 58 = 1054 > 1000. Only the last page may be short.
                    assertTrue("page " + p + " is full", n * line + font > h);
                }
                for (int i = 0; i < n; i++) {
                    // A line runs to the next line's start, or to the end of the content for the
                    // last line. Newlines are stripped so that only drawn characters count toward
                    // the width.
                    int end = i + 1 < n ? starts.get(i + 1) : content.length();
                    String l = content.substring(starts.get(i), end).replace("\n", "");
                    assertTrue("line fits the width: " + l, paint.measureText(l) <= w);
                }
            }
            // Joined page contents must equal the input exactly, newlines included, so no
            // character is dropped, duplicated or split off at a page break.
            assertEquals("no text lost or repeated", text, joined.toString());
            if (shown == null) {
                shown = pages;
            }
        }
        // draw the second page as the reader shows it
        PageLoader.getTextPaint().setTextSize(SignUtils.dp2px(19));
        PageLoader.setLineSpace(0.5f);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookContentView view = new BookContentView(activity, null);
        view.setPage(shown.get(1));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/views-page.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** ReadBookActivity's list: the end loads more, the top loads the previous chapter. */
    @Test
    public void scrollListenerReportsEndAndTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // 30 rows of 200 px give 6000 px of content, so the 600 and 300 px scrolls below stay well
        // inside it.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView t = new TextView(parent.getContext());
                t.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return new RecyclerView.ViewHolder(t) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("第" + position + "行");
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        activity.setContentView(list);
        // Runs the main looper's queued work so the list is laid out before it is scrolled.
        shadowOf(Looper.getMainLooper()).idle();
        final int[] ends = new int[1], tops = new int[1];
        ScrollListener.scrollListerer(list, new LoadMoreListener() {
            @Override
            public void onSucceeLoadMore() {
                ends[0]++;
            }
        }, new ScrollListener.RefreshListener() {
            @Override
            public void refreshListener() {
                tops[0]++;
            }
        }, activity);
        // Down 600 then up 300 leaves the list 300 px below the top and far from the end, so
        // neither callback may fire.
        list.scrollBy(0, 600);
        list.scrollBy(0, -300);
        assertEquals("mid-list: nothing", 0, ends[0] + tops[0]);
        // The list stops at its end, so an oversized scroll reaches the end exactly once and
        // counts one load-more; the reverse scroll reaches the top.
        list.scrollBy(0, 100000);
        assertEquals(1, ends[0]);
        list.scrollBy(0, -100000);
        assertEquals(1, tops[0]);
        // ScrollListener was given the activity; once that activity is finishing, reaching the end
        // must no longer count.
        activity.finish();
        list.scrollBy(0, 100000);
        assertEquals("nothing once the screen closes", 1, ends[0]);
    }

    /** ContentActivity turns chapters on a drag past the first or the last page. */
    @Test
    public void customViewPagerReportsDragsPastItsSides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(activity, null);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            TextView t = new TextView(activity);
            t.setText("第" + i + "页");
            pages.add(t);
        }
        pager.setAdapter(new ContentAdapter(pages));
        activity.setContentView(pager, new FrameLayout.LayoutParams(720, 1200));
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> sides = new ArrayList<>();
        pager.setOnSideListener(new CustomViewPager.onSideListener() {
            @Override
            public void onLeftSide() {
                sides.add("left");
            }

            @Override
            public void onRightSide() {
                sides.add("right");
            }
        });
        // A left-to-right drag pulls toward the previous page, so on page 0 only the left side may
        // be reported.
        drag(pager, 200, 500);   // on the first page, toward the previous chapter
        assertTrue(sides.contains("left") && !sides.contains("right"));
        sides.clear();
        // Passing false switches page without animation, so the next drag starts from the new page
        // at once.
        pager.setCurrentItem(1, false);
        drag(pager, 200, 500);
        drag(pager, 500, 200);
        assertTrue("inside the chapter: no side", sides.isEmpty());
        pager.setCurrentItem(2, false);
        drag(pager, 500, 200);   // on the last page, toward the next chapter
        assertTrue(sides.contains("right") && !sides.contains("left"));
    }

    /**
     * Sends one gesture that shares downTime t, all at y = 600. It starts with DOWN at fromX, then
     * five MOVEs 16 ms apart, each covering a fifth of the way (200 to 500 gives 260, 320, 380,
     * 440, 500), and ends with UP at toX 100 ms after DOWN.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 600, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 600, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 600, 0));
    }
}
