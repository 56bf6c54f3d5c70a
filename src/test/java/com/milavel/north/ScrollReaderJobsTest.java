/*
 * Drives the scroll-mode reader through user flows under Robolectric with native graphics. Before
 * each test, earlier reader state is cleared and the "sort" pref is set to "0"; the test then
 * opens a book through ReaderJobsTest.read and waits in open until the first row of the list shows
 * text. The helpers open, top and topText all read the RecyclerView with id swipe_target, whose
 * first child holds the chapter at the top, so most assertions check a chapter title as a prefix.
 * The tests cover chapter turning and saved progress, appearance prefs, timers, text-to-speech
 * underlining, downloads and the reward video that hides ads.
 */
package com.milavel.north;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milavel.north.bean.InfoBean;
import com.milavel.north.tts.TtsUtils;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.EndPageActivity;
import com.milavel.north.ui.ReadBookActivity;
import com.milavel.north.weight.PreferenceUtils;
import com.north.xstt.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

import static com.milavel.north.ReaderJobsTest.listen;
import static com.milavel.north.ReaderJobsTest.offline;
import static com.milavel.north.ReaderJobsTest.prefs;
import static com.milavel.north.ReaderJobsTest.read;
import static com.milavel.north.ReaderJobsTest.running;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scroll reader (ReadBookActivity), which the book's details open once the reader was switched to scroll (pref "sort" "0"). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScrollReaderJobsTest extends AppTest {

    @Before
    public void scrollMode() {
        ReaderJobsTest.clean();
        // The pref is written for every test, after clean, so each test finds the reader in scroll
        // mode whatever an earlier test left behind.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "sort", "0");
    }

    /**
     * Returns the controller's activity once the top row has some text, so callers can assert on
     * chapter content straight away; the controller stays with the caller, which can pause, stop
     * and destroy it later.
     */
    static ReadBookActivity open(ActivityController<ReadBookActivity> controller) throws Exception {
        final ReadBookActivity reader = controller.get();
        ReaderJobsTest.await(() -> top(reader).length() > 0);
        return reader;
    }

    /** The chapter at the top of the list: its title and text. */
    static String top(ReadBookActivity reader) {
        RecyclerView list = (RecyclerView) reader.findViewById(R.id.swipe_target);
        // An empty list gives an empty string rather than failing, which lets open poll on
        // length() > 0 before the first chapter is bound.
        return list.getChildCount() == 0 ? "" : text(list.getChildAt(0));
    }

    static TextView topText(ReadBookActivity reader) {
        // Unlike top, this assumes the list already has a first child; called before open returns,
        // getChildAt(0) gives null and the cast chain throws a NullPointerException.
        return (TextView) ((RecyclerView) reader.findViewById(R.id.swipe_target)).getChildAt(0).findViewById(R.id.text_content);
    }

    /** Reading a chapter: the chapter's cleaned text shows; reopening the book returns to the chapter read last. */
    @Test
    public void readsChapterAndKeepsProgress() throws Exception {
        // The first controller is kept so that the test can pause, stop and destroy this reader
        // before reopening the book; the second reader must then start at chapter two.
        ActivityController<ReadBookActivity> first = read("青竹剑歌", "云中鹤", ReadBookActivity.class);
        final ReadBookActivity reader = open(first);
        screenshot(reader, "scroll-chapter");
        // The title line, then the body with full-width indents, and no '<' anywhere: the chapter
        // text must arrive with its markup removed.
        assertTrue(top(reader), top(reader).startsWith("第一章 竹林旧剑\n"));
        assertTrue(top(reader), top(reader).contains("　　天色将明，竹林里起了薄雾。\n　　林青背着柴刀走进林中"));
        assertFalse(top(reader).contains("<"));
        reader.findViewById(R.id.text_next).performClick();
        waitFor(() -> top(reader).startsWith("第二章 山门\n"));
        first.pause().stop().destroy();
        ReadBookActivity reopened = open(read("青竹剑歌", "云中鹤", ReadBookActivity.class));
        assertTrue(top(reopened), top(reopened).startsWith("第二章 山门\n"));
    }

    /** Turning chapters: 下一章/上一章 change chapters; scrolling past the end of the last chapter opens the end page. */
    @Test
    public void turnsChaptersToTheEndPage() throws Exception {
        final ReadBookActivity reader = open(read("青竹剑歌", "云中鹤", ReadBookActivity.class));
        reader.findViewById(R.id.text_next).performClick();
        waitFor(() -> top(reader).startsWith("第二章 山门\n"));
        reader.findViewById(R.id.text_last).performClick();
        waitFor(() -> top(reader).startsWith("第一章 竹林旧剑\n"));
        final SeekBar chapters = (SeekBar) reader.findViewById(R.id.seekBar1);
        for (final String chapter : new String[]{"山门前的石阶", "演武场上", "夜里下起了雨"}) {
            // the chapters ahead are fetched one after another; a user reads before tapping again
            settle(1500);
            // at is read before the click, so the wait needs both the seek bar one step further
            // and the expected chapter text; starting from chapter one at progress 0, the three
            // passes wait for 1, 2 and 3.
            final int at = chapters.getProgress() + 1;
            reader.findViewById(R.id.text_next).performClick();
            waitFor(() -> chapters.getProgress() == at && text(reader.findViewById(R.id.swipe_target)).contains(chapter));
        }
        // 下一章 on the last chapter stays there, with no loading left open.
        settle(1500);
        reader.findViewById(R.id.text_next).performClick();
        settle(300);
        // getLatestDialog is the most recent dialog, here the loading one, and it must not still
        // be showing after the tap on the last chapter.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Progress 3 is the fourth chapter, the same as after the loop, so the extra 下一章 did not
        // move the reader.
        assertEquals(3, chapters.getProgress());
        ((RecyclerView) reader.findViewById(R.id.swipe_target)).scrollBy(0, 100000);
        settle(200);
        // The large scroll reaches the end of the list; the intent the reader started must be the
        // end page, with an InfoBean naming the last chapter.
        Intent end = shadowOf(reader).getNextStartedActivity();
        assertEquals(EndPageActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("第四章 夜雨", ((InfoBean) end.getSerializableExtra("infoBean")).getChapter());
    }

    /** Appearance: font size, spacing, background, night mode and brightness change the prefs and the text. */
    @Test
    public void changesAppearance() throws Exception {
        final ReadBookActivity reader = open(read("青竹剑歌", "云中鹤", ReadBookActivity.class));
        reader.findViewById(R.id.text_set).performClick();
        // Each of text_size_max and rl_spacing_add is pressed once; the asserts expect size 19, a
        // spacing label of 0.6 and a text size of 38 px, which is 19 times two.
        reader.findViewById(R.id.text_size_max).performClick();
        reader.findViewById(R.id.rl_spacing_add).performClick();
        settle(200);
        assertEquals("19.0", prefs("size"));
        assertEquals("19", ((TextView) reader.findViewById(R.id.text_size_num)).getText().toString());
        assertEquals(38f, topText(reader).getTextSize(), 0.01f);
        assertEquals("0.6", ((TextView) reader.findViewById(R.id.text_size_dis)).getText().toString());

        // Background 4 is stored as System "4" and gives the text a new colour; night mode then
        // replaces that colour and turns the button's label to 白天.
        reader.findViewById(R.id.text_yuan4).performClick();
        settle(200);
        assertEquals("4", prefs("System"));
        assertEquals(0xFF22482C, topText(reader).getCurrentTextColor());
        reader.findViewById(R.id.text_eye).performClick();
        settle(200);
        assertEquals("1", prefs("eye"));
        assertEquals("白天", ((TextView) reader.findViewById(R.id.text_eye)).getText().toString());
        assertEquals(0xFF878C81, topText(reader).getCurrentTextColor());

        ((SeekBar) reader.findViewById(R.id.mSeekBar)).setProgress(204);
        // Setting the seek bar writes brigh "0" and sets the window brightness at once, with no
        // settle; the expected 0.8 equals 204 / 255.
        assertEquals("0", prefs("brigh"));
        assertEquals(0.8f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        settle(300);
        screenshot(reader, "scroll-night");
    }

    /** Screen-on timer: 1分钟 keeps the screen on for a minute. */
    @Test
    public void sleepTimerHoldsTheScreenOn() throws Exception {
        ReadBookActivity reader = open(read("青竹剑歌", "云中鹤", ReadBookActivity.class));
        reader.findViewById(R.id.text_dormancy_01).performClick();
        assertEquals("0", prefs("dormany"));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Idling the main looper for 61 seconds, one past the minute, is what releases the lock,
        // so the release runs as a delayed task on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** Reading timer: a newly picked time replaces the running one, and closing the reader ends it. */
    @Test
    public void readingTimerIsReplacedAndEndsWithTheReader() throws Exception {
        // This snapshot and the $MyThread name are passed to running, so the counts below concern
        // only the timer threads started during this test.
        final Set<Thread> before = Thread.getAllStackTraces().keySet();
        final String stop = ReadBookActivity.class.getName() + "$MyThread";
        ActivityController<ReadBookActivity> controller = read("青竹剑歌", "云中鹤", ReadBookActivity.class);
        ReadBookActivity reader = open(controller);
        reader.findViewById(R.id.text_time_15).performClick();
        reader.findViewById(R.id.text_time_30).performClick();
        // Picking 15 and then 30 minutes must leave exactly one timer thread, and destroying the
        // reader must bring the count to zero.
        waitFor(() -> running(before, stop) == 1);
        controller.pause().stop().destroy();
        waitFor(() -> running(before, stop) == 0);
    }

    /** Listening: listening underlines the sentence being read, then moves on to the next chapter. */
    @Test
    public void listensWithTextToSpeech() throws Exception {
        final ReadBookActivity reader = open(read("青竹剑歌", "云中鹤", ReadBookActivity.class));
        reader.findViewById(R.id.title_tts_btn).performClick();
        assertEquals("朗读启动中...", ShadowToast.getTextOfLatestToast());
        // The wait needs the text to be a Spanned carrying at least one UnderlineSpan, the mark on
        // the sentence being spoken.
        waitFor(() -> topText(reader).getText() instanceof Spanned
                && ((Spanned) topText(reader).getText()).getSpans(0, topText(reader).length(), UnderlineSpan.class).length > 0);
        screenshot(reader, "scroll-tts");
        // listen is given the condition that chapter two reaches the top; after that, the int pref
        // under key "1001" must read 1.
        listen(() -> top(reader).startsWith("第二章 山门\n"));
        assertEquals(1, PreferenceUtils.getPrefInt(reader, "1001", 0));

        // a sentence of 501 characters is read as two pieces, the second of one character
        reader.texts = TtsUtils.getSpeechSynthesizeBatch(new String(new char[501]).replace('\0', '竹'));
        // Id "1" addresses the second, one-character piece of that batch; the reader must take the
        // start callback without leaving chapter two.
        reader.onSpeechStart("1");
        settle(200);
        assertTrue(top(reader), top(reader).startsWith("第二章 山门\n"));
    }

    /** Download: the download waits for the interstitial to be clicked; offline it says so. */
    @Test
    public void downloadsTheNextChapters() throws Exception {
        ReadBookActivity reader = open(read("青竹剑歌", "云中鹤", ReadBookActivity.class));
        reader.findViewById(R.id.text_download).performClick();
        settle(300);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Before the dialog is clicked, the caching message must be absent; clicking the first
        // child of the dialog's content view closes it and puts the message on screen.
        assertFalse(text(reader.getWindow().getDecorView()).contains("正在缓存后续50章"));
        ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
        settle(300);
        assertFalse(ad.isShowing());
        assertTrue(text(reader.getWindow().getDecorView()).contains("正在缓存后续50章..."));
        // Once offline, the same button gives the network-failure toast.
        offline();
        reader.findViewById(R.id.text_download).performClick();
        assertEquals("网络请求失败，请检查您的网络设置", ShadowToast.getTextOfLatestToast());
    }

    /** Download of a book whose two chapters are both read: it runs to the book's end and stops there. */
    @Test
    public void downloadRunsToTheEndOfAShortBook() throws Exception {
        final BookDetailsActivity details = BookDetailsJobsTest.details("苏小酒", "桃花渡");
        // text_line opens the source list; tapping the row labelled 来源:青竹书屋 picks that source, and
        // the wait checks that the page shows it before the reader is opened.
        details.findViewById(R.id.text_line).performClick();
        BookDetailsJobsTest.row((RecyclerView) details.findViewById(R.id.iv_chapter), "来源:青竹书屋").performClick();
        waitFor(() -> text(details.getWindow().getDecorView()).contains("来源:青竹书屋"));
        details.findViewById(R.id.text_book).performClick();
        final ReadBookActivity reader = next(details, ReadBookActivity.class);
        final RecyclerView list = (RecyclerView) reader.findViewById(R.id.swipe_target);
        // The wait ends once the adapter holds the book's two chapters.
        ReaderJobsTest.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // ad-free, so the download starts at once
        PreferenceUtils.setPrefString(reader, "days", "36500");
        reader.findViewById(R.id.text_download).performClick();
        // downPage is read by reflection; the wait ends when it equals 2, the book's chapter
        // count, so the download reaches the book's end.
        final Field downPage = ReadBookActivity.class.getDeclaredField("downPage");
        downPage.setAccessible(true);
        waitFor(() -> downPage.getInt(reader) == 2);
    }

    /** Reward video: the reward video offered under a chapter hides the chapters' ads. */
    @Test
    public void rewardVideoHidesTheAds() throws Exception {
        final ReadBookActivity reader = open(read("青竹剑歌", "云中鹤", ReadBookActivity.class));
        final RecyclerView list = (RecyclerView) reader.findViewById(R.id.swipe_target);
        // The first row's ad container must be visible before text_ad_video is tapped, which
        // brings up rl_adview; text_about then gives the reward toast.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.express_ad_container).isShown());
        list.getChildAt(0).findViewById(R.id.text_ad_video).performClick();
        assertTrue(reader.findViewById(R.id.rl_adview).isShown());
        reader.findViewById(R.id.text_about).performClick();
        settle(300);
        assertEquals("奖励已到账，24小时内阅读免广告", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.text_next).performClick();
        waitFor(() -> top(reader).startsWith("第二章 山门\n"));
        // After the chapter turns, every row that is bound must have its ad container hidden.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(list.getChildAt(i).findViewById(R.id.express_ad_container).isShown());
        }
    }
}
