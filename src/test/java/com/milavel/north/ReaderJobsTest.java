package com.milavel.north;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.tts.client.SpeechSynthesizer;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.reader.BookContentView;
import com.milavel.north.reader.PageLoader;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.ui.EndPageActivity;
import com.milavel.north.ui.ReadBookActivity;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.weight.PreferenceUtils;
import com.north.xstt.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page-flip reader (ContentActivity, the default), opened from a book's details as the app opens it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderJobsTest extends AppTest {

    /** The reward of another test (kept in the app's cache for a day) must not hide this test's ads. */
    @Before
    public void noReward() {
        // Runs before every test, so no test starts ad-free or with a busy speech engine.
        clean();
    }

    /** App-wide state that outlives a test in the JVM: the reward flag in the cache and the one speech engine. */
    static void clean() {
        // Without this, a reward earned in one test hides the ads another test expects.
        CacheDiskUtils.getInstance().remove("adView_show");
        // The engine is one instance for the whole JVM; releasing it lets the next test start it
        // again.
        SpeechSynthesizer.getInstance().release();
    }

    /** waitFor with room for a loaded machine: up to 45 s. */
    static void await(Callable<Boolean> done) throws Exception {
        // Three tries of waitFor; the third failure is thrown. At 15 s each that makes the 45 s.
        for (int i = 0; ; i++) {
            try {
                waitFor(done);
                return;
            } catch (AssertionError e) {
                if (i == 2) {
                    throw e;
                }
            }
        }
    }

    /** Lets the speech stand-in speak: runs the main looper's clock on until the condition holds. */
    static void listen(final Callable<Boolean> done) throws Exception {
        waitFor(() -> {
            // Each poll moves the main looper 300 ms forward, so speech callbacks posted with
            // delays run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return done.call();
        });
    }

    /** Opens the book's details and taps 阅读; the reader, once its chapter shows. */
    static <T extends Activity> ActivityController<T> read(String title, String author, Class<T> type) throws Exception {
        Intent intent = new Intent().putExtra("title", title).putExtra("author", author);
        final BookDetailsActivity details = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup().get();
        // 阅读 is tapped only once it shows and the author proves the details have loaded.
        await(() -> details.findViewById(R.id.text_book).isShown() && text(details.getWindow().getDecorView()).contains(author));
        details.findViewById(R.id.text_book).performClick();
        Intent started = shadowOf(details).getNextStartedActivity();
        // The reader type is chosen by the app from the "sort" pref. A wrong type fails here,
        // before anything is built.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Built from the started intent, so the reader gets exactly the extras the details screen
        // passed.
        return Robolectric.buildActivity(type, started).setup();
    }

    static ContentActivity open(String title, String author) throws Exception {
        final ContentActivity reader = read(title, author, ContentActivity.class).get();
        await(() -> content(reader).length() > 0);
        return reader;
    }

    /** The shown page of the pager. */
    @SuppressWarnings("unchecked")
    static View page(ContentActivity reader) throws Exception {
        // views is private; the pager's current item indexes into it.
        Field f = ContentActivity.class.getDeclaredField("views");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(reader);
        int item = ((ViewPager) reader.findViewById(R.id.mViewPager)).getCurrentItem();
        // The list is empty until a chapter is laid out, and then there is no page.
        return views.isEmpty() ? null : views.get(item);
    }

    /** The chapter text drawn on the shown page. */
    static String content(ContentActivity reader) throws Exception {
        View page = page(reader);
        // No page yet reads as "", so waits can poll on the length.
        return page == null ? "" : ((BookContentView) page.findViewById(R.id.book_content)).getContent();
    }

    /** Chapter title and page number "n/size" of the shown page. */
    static String header(ContentActivity reader) throws Exception {
        View page = page(reader);
        // Callers must wait for a page first; with no page this throws.
        return ((TextView) page.findViewById(R.id.text_top)).getText() + " " + ((TextView) page.findViewById(R.id.text_page_en)).getText();
    }

    static void tap(ContentActivity reader, int id) throws Exception {
        page(reader).findViewById(id).performClick();
        settle(200);
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as offline for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
    }


    /** The threads started since the given ones that run code of the named class. */
    static int running(Set<Thread> before, String type) {
        int n = 0;
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            // Threads in the snapshot are skipped by giving them no frames.
            for (StackTraceElement frame : before.contains(e.getKey()) ? new StackTraceElement[0] : e.getValue()) {
                if (frame.getClassName().equals(type)) {
                    n++;
                    // A thread counts once, however many of its frames match.
                    break;
                }
            }
        }
        return n;
    }

    static String prefs(String key) {
        // An unset key reads as null, not as an empty string.
        return PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), key, null);
    }

    /** Reading a chapter: the chapter's scraped, cleaned text shows, Latin letters and all; reopening the book returns to the same chapter and page. */
    @Test
    public void readsChapterAndKeepsProgress() throws Exception {
        ActivityController<ContentActivity> first = read("青竹剑歌", "云中鹤", ContentActivity.class);
        final ContentActivity reader = first.get();
        waitFor(() -> content(reader).length() > 0);
        screenshot(reader, "content-chapter");
        String text = content(reader);
        assertTrue(text, text.contains("　　天色将明，竹林里起了薄雾。\n　　林青背着柴刀走进林中"));
        // The body carries no markup and no chapter title; the title goes to the header.
        assertFalse(text, text.contains("<") || text.contains("第一章"));
        assertEquals("第一章 竹林旧剑 1/2", header(reader));

        reader.findViewById(R.id.text_next_page).performClick();
        waitFor(() -> content(reader).contains("山门前的石阶"));
        tap(reader, R.id.text_right);
        assertEquals("第二章 山门 2/2", header(reader));
        // The first reader is torn down fully, so the reopened one finds the chapter and page it
        // left.
        first.pause().stop().destroy();
        final ContentActivity reopened = read("青竹剑歌", "云中鹤", ContentActivity.class).get();
        // Waits for a page rather than text, since only the header is compared.
        waitFor(() -> page(reopened) != null);
        assertEquals("第二章 山门 2/2", header(reopened));
        // Latin letters in a chapter's text stay
        assertTrue(content(open("星海归途", "北辰")).contains("只剩一行小字：error。"));
    }

    /** Turning pages: taps turn pages, 继续阅读/上一章/下一章 change chapters, and past the last chapter the end page opens. */
    @Test
    public void turnsPagesAndChaptersToTheEndPage() throws Exception {
        final ContentActivity reader = open("青竹剑歌", "云中鹤");
        tap(reader, R.id.text_right);
        assertEquals("第一章 竹林旧剑 2/2", header(reader));
        tap(reader, R.id.text_next);
        waitFor(() -> content(reader).contains("山门前的石阶"));
        assertEquals("第二章 山门 1/2", header(reader));
        tap(reader, R.id.text_left);
        // Stepping back from chapter two's first page lands on chapter one's page 2/2, whose drawn
        // text is expected to be empty.
        waitFor(() -> content(reader).isEmpty() && header(reader).equals("第一章 竹林旧剑 2/2"));
        // Each click moves one chapter on, through chapters two to four.
        for (final String chapter : new String[]{"山门前的石阶", "演武场上", "夜里下起了雨"}) {
            reader.findViewById(R.id.text_next_page).performClick();
            waitFor(() -> content(reader).contains(chapter));
        }
        // From the last chapter's last page, going on opens the end page instead of another
        // chapter.
        tap(reader, R.id.text_right);
        tap(reader, R.id.text_next);
        Intent end = shadowOf(reader).getNextStartedActivity();
        assertEquals(EndPageActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("第四章 夜雨", ((InfoBean) end.getSerializableExtra("infoBean")).getChapter());
    }

    /** Switching reader: 滚动 opens the scroll reader at the same chapter, 仿真 returns to page-flip; the pref "sort" follows. */
    @Test
    public void switchesBetweenPageFlipAndScroll() throws Exception {
        final ContentActivity reader = open("青竹剑歌", "云中鹤");
        reader.findViewById(R.id.text_next_page).performClick();
        waitFor(() -> content(reader).contains("山门前的石阶"));
        reader.findViewById(R.id.text_set).performClick();
        reader.findViewById(R.id.page_down).performClick();
        // Switching to scroll finishes this reader and sets "sort" to "0".
        assertTrue(reader.isFinishing());
        assertEquals("0", prefs("sort"));
        final ReadBookActivity scroll = next(reader, ReadBookActivity.class);
        waitFor(() -> text(scroll.findViewById(R.id.swipe_target)).contains("山门前的石阶"));
        screenshot(scroll, "content-to-scroll");
        scroll.findViewById(R.id.page_cover).performClick();
        // 仿真 sets "sort" back to "1" and opens the page-flip reader at the same chapter.
        assertEquals("1", prefs("sort"));
        final ContentActivity back = next(scroll, ContentActivity.class);
        waitFor(() -> content(back).contains("山门前的石阶"));
    }

    /** Appearance: font size, line spacing, background, night mode and brightness change the prefs and the page. */
    @Test
    public void changesAppearance() throws Exception {
        final ContentActivity reader = open("青竹剑歌", "云中鹤");
        reader.findViewById(R.id.text_set).performClick();
        reader.findViewById(R.id.text_size_max).performClick();
        reader.findViewById(R.id.rl_spacing_add).performClick();
        // One press each: size goes to 20 and line spacing shows 0.6.
        assertEquals(20, PreferenceUtils.getPrefInt(reader, "SP_TEXT_SIZE", 0));
        assertEquals("20", ((TextView) reader.findViewById(R.id.text_size_num)).getText().toString());
        assertEquals("0.6", ((TextView) reader.findViewById(R.id.tv_line_space)).getText().toString());
        // Here the pref of 20 becomes a paint size of 40.
        assertEquals(40f, PageLoader.getTextPaint().getTextSize(), 0.01f);

        reader.findViewById(R.id.text_yuan4).performClick();
        assertEquals("4", prefs("System"));
        assertEquals(0xFFD5EFD2, ((ColorDrawable) page(reader).findViewById(R.id.rl_page_bg).getBackground()).getColor());
        reader.findViewById(R.id.text_eye).performClick();
        assertEquals("1", prefs("eye"));
        assertEquals("白天", ((TextView) reader.findViewById(R.id.text_eye)).getText().toString());
        // Night mode replaces the chosen background colour.
        assertEquals(0xFF222224, ((ColorDrawable) page(reader).findViewById(R.id.rl_page_bg).getBackground()).getColor());

        SeekBar light = (SeekBar) reader.findViewById(R.id.mSeekBar);
        light.setProgress(204);
        // setProgress does not call onStopTrackingTouch, and that is where the value is applied,
        // so it is called directly.
        shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
        assertEquals("0", prefs("brigh"));
        assertEquals(204, PreferenceUtils.getPrefInt(reader, "economy", 0));
        // 204 / 255 = 0.8 for the window brightness, with follow-system ("brigh") off.
        assertEquals(0.8f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        settle(300);
        screenshot(reader, "content-night");
    }

    /** Screen-on timer: 5分钟 keeps the screen on, and the lock is let go when the time is up. */
    @Test
    public void sleepTimerHoldsTheScreenOn() throws Exception {
        ContentActivity reader = open("青竹剑歌", "云中鹤");
        reader.findViewById(R.id.text_dormancy_05).performClick();
        assertEquals("1", prefs("dormany"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Idling the main looper moves the clock the timer runs on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Reading timer: a newly picked time replaces the running one; closing the reader ends it and the pages' clock. */
    @Test
    public void readingTimerIsReplacedAndEndsWithTheReader() throws Exception {
        // Threads already alive are left out, so leftovers from earlier tests are not counted.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        final String stop = ContentActivity.class.getName() + "$MyThread", clock = "java.util.TimerThread";
        ActivityController<ContentActivity> controller = read("青竹剑歌", "云中鹤", ContentActivity.class);
        final ContentActivity reader = controller.get();
        await(() -> content(reader).length() > 0);
        reader.findViewById(R.id.text_next_page).performClick();
        waitFor(() -> content(reader).contains("山门前的石阶"));
        reader.findViewById(R.id.text_time_15).performClick();
        reader.findViewById(R.id.text_time_30).performClick();
        // Two picks must leave one stop thread; the second pick replaces the first.
        waitFor(() -> running(before, stop) == 1 && running(before, clock) == 1);
        // Destroy must end both the stop thread and the page clock's timer thread.
        controller.pause().stop().destroy();
        waitFor(() -> running(before, stop) == 0 && running(before, clock) == 0);
    }

    /** Listening: listening underlines the sentence being read and, at the end of the page, turns on to the next chapter. */
    @Test
    public void listensWithTextToSpeech() throws Exception {
        final ContentActivity reader = open("青竹剑歌", "云中鹤");
        reader.findViewById(R.id.title_tts_btn).performClick();
        assertEquals("朗读启动中...", ShadowToast.getTextOfLatestToast());
        final Field under = BookContentView.class.getDeclaredField("underLineText");
        under.setAccessible(true);
        // underLineText is null until the first sentence is spoken.
        waitFor(() -> under.get(page(reader).findViewById(R.id.book_content)) != null);
        // Padding spaces are dropped so only the sentence is compared.
        assertEquals("　　天色将明，竹林里起了薄雾", ((String) under.get(page(reader).findViewById(R.id.book_content))).trim().replace("   ", ""));
        screenshot(reader, "content-tts");
        // The page ends and reading turns on into chapter two.
        listen(() -> content(reader).contains("山门前的石阶"));
        assertEquals("第二章 山门 1/2", header(reader));
    }

    /** Download: with ads, the download waits for the interstitial to be clicked; ad-free it starts at once; offline it says so. */
    @Test
    public void downloadsTheNextChapters() throws Exception {
        ContentActivity reader = open("青竹剑歌", "云中鹤");
        reader.findViewById(R.id.text_download_next).performClick();
        settle(300);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(reader.findViewById(R.id.text_download_book).isShown());
        assertFalse(text(reader.getWindow().getDecorView()).contains("正在缓存后续50章"));
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        settle(300);
        assertFalse(ad.isShowing());
        assertTrue(text(reader.getWindow().getDecorView()).contains("正在缓存后续50章..."));

        // A "days" value this large makes the reader count as ad-free.
        PreferenceUtils.setPrefString(reader, "days", "36500");
        // Reset so a null latest dialog proves that no ad was shown.
        ShadowDialog.reset();
        reader.findViewById(R.id.text_download_next).performClick();
        settle(300);
        assertTrue(ShadowDialog.getLatestDialog() == null);

        offline();
        reader.findViewById(R.id.text_download_next).performClick();
        // Offline, the download only shows a toast.
        assertEquals("网络请求失败，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
    }

    /** Reward video: the reward video on the chapter-end ad page hides the in-reader ads. */
    @Test
    public void rewardVideoHidesTheAds() throws Exception {
        final ContentActivity reader = open("青竹剑歌", "云中鹤");
        tap(reader, R.id.text_right);
        // The chapter's last page holds the ad container.
        assertEquals("广告", text(page(reader).findViewById(R.id.express_ad_container)).trim());
        tap(reader, R.id.text_ad_video);
        assertTrue(reader.findViewById(R.id.rl_adview).isShown());
        screenshot(reader, "content-reward");
        reader.findViewById(R.id.text_about).performClick();
        settle(300);
        assertEquals("奖励已到账，24小时内阅读免广告", ShadowToast.getTextOfLatestToast());
        assertFalse(reader.findViewById(R.id.rl_adview).isShown());
        reader.findViewById(R.id.text_next_page).performClick();
        waitFor(() -> content(reader).contains("山门前的石阶"));
        // With ads hidden, chapter two has 1 page instead of 2; the ad page is gone.
        assertEquals("第二章 山门 1/1", header(reader));
        // The reward flag outlives the reader in the cache; clean() removes it.
        assertNotNull(CacheDiskUtils.getInstance().getString("adView_show"));
    }

    /** A source with no chapter shows the error panel; offline the panel says the network is weak. */
    @Test
    public void sourceWithoutChaptersShowsTheErrorPanel() throws Exception {
        final ContentActivity reader = open("月下长歌", "白衣");
        pickSource(reader, "墨香阁");
        await(() -> reader.findViewById(R.id.ll_error).isShown());
        assertEquals("源站服务器开小差了，暂时连接不上，尝试更换源站吧", ShadowToast.getTextOfLatestToast());
        String panel = text(reader.findViewById(R.id.ll_error));
        assertTrue(panel, panel.contains("源站服务器异常") && panel.contains("更换源站"));
        screenshot(reader, "content-error");

        offline();
        reader.findViewById(R.id.text_source_refresh).performClick();
        pickSource(reader, "墨香阁");
        waitFor(() -> text(reader.findViewById(R.id.ll_error)).contains("网络有点不给力啊"));
        // Offline, the panel offers no refresh.
        assertFalse(reader.findViewById(R.id.text_source_refresh).isShown());
    }

    /** In the reader's source list, taps the named source and confirms the switch. */
    private static void pickSource(final ContentActivity reader, final String name) throws Exception {
        // After a refresh the source list may already be open; tapping again would close it.
        if (!reader.findViewById(R.id.rl_chapter).isShown()) {
            reader.findViewById(R.id.text_source).performClick();
        }
        final RecyclerView list = (RecyclerView) reader.findViewById(R.id.iv_chapter);
        await(() -> text(list).contains(name));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(name)) {
                // Every row that contains the name is clicked.
                list.getChildAt(i).performClick();
            }
        }
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Switching sources asks for confirmation before it replaces the whole book's source.
        assertTrue(text(confirm.getWindow().getDecorView()).contains("更换全书来源"));
        confirm.findViewById(R.id.confirm).performClick();
    }
}
