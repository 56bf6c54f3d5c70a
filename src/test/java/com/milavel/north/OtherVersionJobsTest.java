/*
 * Robolectric tests that open the app's home, list, ranking, group, welfare, profile and
 * customer-service screens on their own, drive them with clicks, row taps and drags, and check the
 * text they render and the Intents they start. A screen comes either from host(), which attaches a
 * fragment to a bare FragmentActivity, or from start(), which builds an activity from an Intent
 * carrying string extras. Most checks first wait with waitFor until adapters hold the expected row
 * counts, then call shot(), which settles, saves a screenshot and returns the window's text for
 * string assertions. Each tap on a book row is checked by assertDetails against the
 * BookDetailsActivity it starts. waitFor, settle, screenshot, text and next are inherited from
 * AppTest.
 */
package com.milavel.north;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.milavel.north.adapter.CartNewAdapter;
import com.milavel.north.adapter.ConsumeAdapter;
import com.milavel.north.adapter.CustomGridAdapter;
import com.milavel.north.adapter.LoveAdapter;
import com.milavel.north.adapter.LoveChoseAdapter;
import com.milavel.north.adapter.MyBookAdapter;
import com.milavel.north.adapter.NewAdmissionAdapter;
import com.milavel.north.bean.Consume;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.bean.Recommend;
import com.milavel.north.config.Config;
import com.milavel.north.ui.AmoutActivity;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.BookRankActivity;
import com.milavel.north.ui.BooksEndActivity;
import com.milavel.north.ui.BooksFinishActivity;
import com.milavel.north.ui.ChooseActivity;
import com.milavel.north.ui.CustomerActivity;
import com.milavel.north.ui.HelpActivity;
import com.milavel.north.ui.LikeActivity;
import com.milavel.north.ui.LikeBookActivity;
import com.milavel.north.ui.LikePayActivity;
import com.milavel.north.ui.LoveActivity;
import com.milavel.north.ui.NewActivity;
import com.milavel.north.ui.SchoolboyActivity;
import com.milavel.north.ui.SearchActivity;
import com.milavel.north.ui.fragment.ChosenFragment;
import com.milavel.north.ui.fragment.MeFragment;
import com.milavel.north.ui.fragment.WelfareFragment;
import com.milavel.north.utils.JsonParse;
import com.north.xstt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens of the other (HttpApi) version, started directly, against the stand-in backend. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherVersionJobsTest extends AppTest {

    /** Old home page: it shows banner, free books with a countdown, hot and new books; taps open the screens the code names. */
    @Test
    public void oldHomePageShowsItsSectionsAndOpensBooks() throws Exception {
        final FragmentActivity host = host(new ChosenFragment());
        final RecyclerView hot = host.findViewById(R.id.rv_search), free = host.findViewById(R.id.rv_admission), fresh = host.findViewById(R.id.rv_new);
        // All three lists load on their own, so the test waits until every adapter reports its
        // final count before reading any text.
        waitFor(() -> rows(hot) == 5 && rows(free) == 2 && rows(fresh) == 6);
        String shown = shot(host, "old-home");
        // hot: the most searched book is featured, the rest in the grid; free: the two free books
        assertTrue(shown, shown.contains("长安夜雨\n林听雪\n长安城中一场夜雨") && shown.contains("青竹剑歌"));
        // The countdown must read as three two-digit groups, such as 01:23:45; the exact time is
        // not pinned because it depends on the clock.
        assertTrue(((TextView) host.findViewById(R.id.text_time)).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, host.findViewById(R.id.rl_love).getVisibility()); // no reading footprints yet
        // Integer division lets any count from 3000 to 3999 pass (for example 3000 / 1000 = 3), so
        // the check fixes the factor of three without fixing the exact figure.
        assertEquals(3, ((ViewPager) host.findViewById(R.id.banner_pager)).getAdapter().getCount() / 1000);

        tap(hot, 0);
        assertDetails(host, "青竹剑歌", "云中鹤");
        tap(fresh, 5);
        assertDetails(host, "山城旧事", "陈默");
        host.findViewById(R.id.ll_choosen).performClick();
        assertDetails(host, "长安夜雨", "林听雪");
        // Only the first child of the pager is clicked, and which banner that is isn't fixed, so
        // the started Intent is checked for a non-empty title rather than a particular book.
        View banner = ((ViewGroup) host.findViewById(R.id.banner_pager)).getChildAt(0);
        banner.performClick();
        // getNextStartedActivity removes the Intent it returns, so each click below is paired with
        // exactly one read; reading out of order would compare one click with another click's
        // Intent.
        Intent b = shadowOf(host).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), b.getComponent().getClassName());
        assertTrue(b.getStringExtra("title").length() > 0);

        host.findViewById(R.id.text_love).performClick();
        Intent love = shadowOf(host).getNextStartedActivity();
        // Class name, title and type are joined into one string so a single assertion checks all
        // three; a missing extra would appear as "null" and fail the comparison.
        assertEquals(LoveActivity.class.getName() + "猜你喜欢1", love.getComponent().getClassName() + love.getStringExtra("title") + love.getStringExtra("type"));
        host.findViewById(R.id.text_sort).performClick();
        Intent end = shadowOf(host).getNextStartedActivity();
        assertEquals(BooksEndActivity.class.getName() + "0", end.getComponent().getClassName() + end.getStringExtra("type"));
        host.findViewById(R.id.text_men).performClick();
        Intent girls = shadowOf(host).getNextStartedActivity();
        assertEquals(SchoolboyActivity.class.getName() + "1", girls.getComponent().getClassName() + girls.getStringExtra("type"));
        host.findViewById(R.id.text_chosen).performClick();
        assertEquals(BookRankActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.text_newbook).performClick();
        assertEquals(NewActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.text_right_chose).performClick();
        assertEquals(LikePayActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.text_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Sharing: WeChat sharing offers chat or timeline; WeChat is not installed here, so it says so. */
    @Test
    public void shareToWeChatWithoutWeChatSaysSo() throws Exception {
        FragmentActivity host = host(new ChosenFragment());
        host.findViewById(R.id.text_share).performClick();
        // The share sheet is the most recent dialog, and its decor view is searched for its
        // labels.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String shown = text(sheet);
        assertTrue(shown, shown.contains("微信好友\n微信朋友圈\n取消"));
        click(sheet, "微信好友");
        // Choosing 微信好友 must close the sheet before the not-installed toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("您还未安装微信客户端，无法分享", ShadowToast.getTextOfLatestToast());
        // The sheet is opened a second time so the cancel path is checked on its own, starting
        // from a fresh dialog.
        host.findViewById(R.id.text_share).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Recommendations: the lists of the home page and of the boys' channel. */
    @Test
    public void recommendationListsShowTheirBooks() throws Exception {
        // 猜你喜欢 without footprints: the five best-rated books
        LoveActivity love = start(LoveActivity.class, "title", "猜你喜欢", "type", "1");
        String shown = list(love, 5, "old-love");
        // Without reading footprints the list shows five books, and 山城旧事 must not be among them.
        assertTrue(shown, shown.startsWith("返回\n猜你喜欢\n") && shown.contains("长安夜雨") && !shown.contains("山城旧事"));
        tap((RecyclerView) love.findViewById(R.id.swipe_target), 1);
        assertDetails(love, "青竹剑歌", "云中鹤");

        NewActivity fresh = start(NewActivity.class, "title", "新书推荐", "type", "2");
        shown = list(fresh, 6, "old-new");
        // Row order is checked through the positions of the titles in the rendered text.
        assertTrue(shown, shown.indexOf("长安夜雨") < shown.indexOf("青竹剑歌") && shown.indexOf("青竹剑歌") < shown.indexOf("桃花渡"));

        LikePayActivity free = start(LikePayActivity.class);
        shown = list(free, 2, "old-free");
        assertTrue(shown, shown.startsWith("返回\n限时免费\n") && shown.contains("青竹剑歌") && shown.contains("长安夜雨"));
        tap((RecyclerView) free.findViewById(R.id.swipe_target), 1);
        assertDetails(free, "长安夜雨", "林听雪");

        final SchoolboyActivity boys = start(SchoolboyActivity.class, "type", "0");
        // The boys' channel fills two lists, and both must hold three rows before the screen is
        // read.
        waitFor(() -> rows((RecyclerView) boys.findViewById(R.id.rv_new)) == 3 && rows((RecyclerView) boys.findViewById(R.id.rv_list)) == 3);
        shown = shot(boys, "old-boys");
        assertTrue(shown, shown.startsWith("返回\n男生") && shown.contains("青竹剑歌") && shown.contains("星海归途") && !shown.contains("长安夜雨"));
        tap((RecyclerView) boys.findViewById(R.id.rv_list), 1);
        assertDetails(boys, "星海归途", "北辰");
        boys.findViewById(R.id.text_more).performClick();
        LikeActivity more = next(boys, LikeActivity.class);
        boys.findViewById(R.id.text_more1).performClick();
        LikeBookActivity ranks = next(boys, LikeBookActivity.class);
        // Both started screens get a full second so that a late load would show up before they are
        // asserted empty.
        settle(1000);
        // both "more" lists are built by an empty setAdapter: a titled, empty screen
        assertEquals("新书推荐\n", text(more.findViewById(R.id.title_text_tv)) + text(more.findViewById(R.id.swipe_target)));
        assertEquals("榜单推荐\n", text(ranks.findViewById(R.id.title_text_tv)) + text(ranks.findViewById(R.id.swipe_target)));
        more.findViewById(R.id.title_left_btn).performClick();
        assertTrue(more.isFinishing());
    }

    /** Finished books: listed by pack; switching pack or channel reloads; an empty further page says so. */
    @Test
    public void finishedBooksByPack() throws Exception {
        // Built by hand because "sort" is an int extra, while start() can only put string extras.
        Intent intent = new Intent().putExtra("sort", 0).putExtra("type", "0");
        final BooksEndActivity end = Robolectric.buildActivity(BooksEndActivity.class, intent.setClassName("com.north.xstt", BooksEndActivity.class.getName())).setup().get();
        final ListView books = end.findViewById(R.id.swipe_target);
        final RecyclerView packs = end.findViewById(R.id.mRecyclerView);
        // Waits for the three packs and for the first pack's books to arrive.
        waitFor(() -> rows(packs) == 3 && text(books).contains("青竹剑歌"));
        String shown = shot(end, "old-finished");
        assertTrue(shown, shown.startsWith("返回\n完结\n") && shown.contains("仙侠\n科幻\n都市") && !shown.contains("星海归途"));
        tap(packs, 1);
        waitFor(() -> text(books).contains("星海归途") && !text(books).contains("青竹剑歌"));
        // Position 1 is used because position 0 of this list is a header, as the count of 2 below
        // shows.
        books.performItemClick(books.getChildAt(1), 1, 0);
        assertDetails(end, "星海归途", "北辰");

        // An upward drag on the swipe layout asks for a further page, which comes back empty.
        drag(end.findViewById(R.id.swipeToLoadLayout));
        waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, books.getCount()); // header and the one book

        // The channel switch is found by label inside the flow layout, and it reloads both the
        // packs and the books.
        click(end.findViewById(R.id.mFlowLayout1), "女生");
        waitFor(() -> text(packs).contains("古代言情\n现代言情") && text(books).contains("长安夜雨"));
    }

    /** Old rankings: four lists for boys and girls. */
    @Test
    public void oldRankingsSwitchListAndChannel() throws Exception {
        BookRankActivity rank = start(BookRankActivity.class, "type", "1");
        final ListView list = rank.findViewById(R.id.rv_ranking);
        // Four rows are expected for this channel.
        waitFor(() -> list.getCount() == 4);
        String shown = shot(rank, "old-rank");
        assertTrue(shown, shown.contains("热搜榜\n点击榜\n订阅榜\n收藏榜") && shown.indexOf("青竹剑歌") < shown.indexOf("星海归途"));
        click(rank.findViewById(R.id.mFlowLayout), "订阅榜");
        // After 订阅榜 is chosen, 星海归途 must come before 青竹剑歌, the reverse of the first ranking.
        waitFor(() -> text(list).indexOf("星海归途") < text(list).indexOf("青竹剑歌"));
        rank.findViewById(R.id.text_men).performClick();
        // text_men switches the channel, which drops the list to three rows.
        waitFor(() -> list.getCount() == 3 && text(list).contains("长安夜雨\n作者 林听雪"));
        list.performItemClick(list.getChildAt(2), 2, 0);
        assertDetails(rank, "桃花渡", "苏小酒");
    }

    /** Group lists: a group's books (ChooseActivity, first page kept for the next visit) and the group list of BooksFinishActivity. */
    @Test
    public void groupListsShowTheirBooks() throws Exception {
        // groupId 41 selects the group whose three books are checked below.
        ChooseActivity choose = start(ChooseActivity.class, "title", "人气榜", "groupId", "41");
        String shown = list(choose, 3, "old-choose");
        assertTrue(shown, shown.startsWith("返回\n人气榜\n") && shown.indexOf("青竹剑歌") < shown.indexOf("山城旧事") && shown.indexOf("山城旧事") < shown.indexOf("星海归途"));
        tap((RecyclerView) choose.findViewById(R.id.swipe_target), 2);
        assertDetails(choose, "星海归途", "北辰");
        // The second visit is read at once, without waitFor, so its three rows can only come from
        // the first page kept by the first visit.
        ChooseActivity again = start(ChooseActivity.class, "title", "人气榜", "groupId", "41");
        assertEquals(3, rows((RecyclerView) again.findViewById(R.id.swipe_target))); // from the cache, before any answer

        final BooksFinishActivity finish = start(BooksFinishActivity.class, "title", "完结");
        final ListView books = finish.findViewById(R.id.swipe_target);
        // Seven rows are expected in this list.
        waitFor(() -> books.getCount() == 7);
        shown = shot(finish, "old-finish");
        assertTrue(shown, shown.startsWith("返回\n完结\n") && shown.contains("青竹剑歌\n作者 云中鹤"));
        // Position 3 of this list holds 长安夜雨.
        books.performItemClick(books.getChildAt(3), 3, 0);
        assertDetails(finish, "长安夜雨", "林听雪");
    }

    /** Welfare and profile: the welfare tab pages between the two ranking fragments; the profile rows open help, customer service and the account. */
    @Test
    public void welfareTabAndProfileRows() throws Exception {
        final FragmentActivity welfare = host(new WelfareFragment());
        // The first ranking fragment loads asynchronously, so the test waits for its heading.
        waitFor(() -> text(welfare.getWindow().getDecorView()).contains("人气榜"));
        String shown = shot(welfare, "old-welfare");
        assertTrue(shown, shown.contains("漫画\n小说") && shown.contains("青竹剑歌"));
        // The second tab moves the pager to page 1 and swaps which underline is visible.
        welfare.findViewById(R.id.rl_tab2).performClick();
        assertEquals(1, ((ViewPager) welfare.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, welfare.findViewById(R.id.tv_publicMessageLine).getVisibility());
        assertEquals(View.INVISIBLE, welfare.findViewById(R.id.tv_remindMessageLine).getVisibility());
        // The second ranking fragment loads its own list after the page change.
        waitFor(() -> text(welfare.getWindow().getDecorView()).contains("女生人气榜"));

        FragmentActivity me = host(new MeFragment());
        // Only the screenshot is wanted here; the returned text is not used.
        shot(me, "old-me");
        me.findViewById(R.id.rl_help).performClick();
        next(me, HelpActivity.class);
        me.findViewById(R.id.rl_miao).performClick();
        next(me, CustomerActivity.class);
        me.findViewById(R.id.rl_head_me).performClick();
        // The account row is checked by its Intent alone; unlike the rows above, no activity is
        // built from it.
        assertEquals(AmoutActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    /** Customer service: a long press on the service account copies it. */
    @Test
    public void customerServiceNameIsCopied() throws Exception {
        CustomerActivity customer = start(CustomerActivity.class);
        String shown = shot(customer, "old-customer");
        assertTrue(shown, shown.startsWith("返回\n客服\n"));
        // The copy happens on a long press, not on an ordinary click.
        customer.findViewById(R.id.text_name).performLongClick();
        ClipboardManager clip = (ClipboardManager) customer.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item must hold the service account exactly.
        assertEquals("kefu_xsyd", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        customer.findViewById(R.id.title_left_btn).performClick();
        assertTrue(customer.isFinishing());
    }

    /** Lists handed new rows show those rows, and the shelf grid shows its ad slot, books and add cell. */
    @Test
    public void listsShowTheRowsTheyAreGiven() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Row template whose two %s fill name and bookName; author, comment and amount stay fixed.
        String row = "{\"name\":\"%s\",\"authorName\":\"苏小酒\",\"ccomment\":\"渡口\",\"bookName\":\"%s\",\"amount\":\"5\"}";
        // Each adapter starts with one 旧书 row; since only 桃花渡 shows after setData, setData
        // replaces the rows rather than appending to them.
        List<Recommend> old = JsonParse.getRecommendJson(new JSONObject("{\"data\":[" + String.format(row, "旧书", "旧书") + "]}"));
        JSONObject fresh = new JSONObject("{\"data\":[" + String.format(row, "桃花渡", "桃花渡") + "]}");
        LoveAdapter love = new LoveAdapter(host, old);
        love.setData(JsonParse.getRecommendJson(fresh));
        assertEquals("桃花渡\n渡口\n", shownWith(host, love));
        LoveChoseAdapter chose = new LoveChoseAdapter(host, old);
        chose.setData(JsonParse.getRecommendJson(fresh));
        assertEquals("桃花渡\n苏小酒\n渡口\n", shownWith(host, chose));
        NewAdmissionAdapter admission = new NewAdmissionAdapter(host, old);
        admission.setData(JsonParse.getRecommendJson(fresh));
        assertEquals("桃花渡\n苏小酒\n渡口\n", shownWith(host, admission));
        ConsumeAdapter consume = new ConsumeAdapter(host, new ArrayList<Consume>());
        // The same JSON is parsed as consume records, so only the presence of the title is
        // checked.
        consume.setData(JsonParse.geCusumeJSON(fresh));
        assertTrue(shownWith(host, consume).contains("桃花渡"));
        CartNewAdapter covers = new CartNewAdapter(host, new ArrayList<String>());
        covers.setData(Collections.singletonList(Config.getOpenNewApi() + "/cover.png"));
        // One cover URL must give exactly one laid-out child.
        assertEquals(1, listOf(host, covers).getChildCount());
        InfoBean book = new InfoBean();
        book.setBookID("1004");
        book.setBookName("桃花渡");
        book.setPictureUrl(Config.getOpenNewApi() + "/cover.png");
        assertEquals("桃花渡\n", shownWith(host, new MyBookAdapter(host, Collections.singletonList(book))));

        // the grid: slot 0 is the ad's (none loaded here), then a book, then the add cell in the book's recycled view
        CustomGridAdapter grid = new CustomGridAdapter(host, Arrays.asList(new InfoBean(), book, new InfoBean()), new HashMap<>());
        // getView needs a parent to inflate cells into, so a bare GridView serves.
        GridView parent = new GridView(host);
        // Position 0 shows the ad container even though no ad has loaded.
        assertEquals(View.VISIBLE, grid.getView(0, null, parent).findViewById(R.id.ll_ad).getVisibility());
        View cell = grid.getView(1, null, parent);
        assertEquals("桃花渡\n", text(cell));
        // Passing the book's cell as convertView for position 2 checks that the add cell clears
        // the recycled view's text.
        assertEquals("", text(grid.getView(2, cell, parent)));
    }

    // ---- helpers ----

    /** A list that shows this adapter's rows, as the host's screen. */
    private static RecyclerView listOf(Activity host, RecyclerView.Adapter<?> adapter) {
        // The list is made the host's content view so it is measured and laid out; a RecyclerView
        // without a sized parent binds no rows.
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        rv.setAdapter(adapter);
        host.setContentView(rv);
        // FindJobsTest.frames() runs before the list is returned, so callers read it only after
        // that step.
        FindJobsTest.frames();
        return rv;
    }

    /** The text the list shows with this adapter. */
    private static String shownWith(Activity host, RecyclerView.Adapter<?> adapter) {
        // The text of every row the adapter bound, as laid out by listOf.
        return text(listOf(host, adapter));
    }

    /**
     * Attaches the fragment to a blank activity's content area so it runs as it would on a screen.
     */
    private static FragmentActivity host(Fragment fragment) throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist for findViewById right after
        // host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Gives the fragment's first loads time to run before the caller starts asserting.
        settle(300);
        return host;
    }

    /**
     * Builds an activity from an Intent whose extras come in key-value pairs.
     */
    private static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent().setClassName("com.north.xstt", type.getName());
        // For example ("title", "猜你喜欢", "type", "1") puts two extras; an odd count throws at
        // extras[i + 1].
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen's swipe_target list to hold n rows, then shoots it. */
    private static String list(Activity a, final int n, String name) throws Exception {
        final RecyclerView rv = a.findViewById(R.id.swipe_target);
        // Waits until the adapter reports exactly n rows, then shoots the screen.
        waitFor(() -> rows(rv) == n);
        return shot(a, name);
    }

    private static int rows(RecyclerView rv) {
        // A list without an adapter counts as empty, so waits that begin before the adapter is set
        // don't throw.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static void tap(RecyclerView rv, int position) throws Exception {
        // Settles first so the row is bound; findViewHolderForAdapterPosition returns null for a
        // row that isn't laid out, and the click would then fail.
        settle(100);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Walks the view tree depth-first and clicks every TextView whose text equals the label
     * exactly, not only the first match.
     */
    private static void click(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                click(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    private static void drag(View view) throws Exception {
        // All three events share one down time and are 50 ms apart, making up a single gesture.
        long t = SystemClock.uptimeMillis();
        // The finger goes down 20 px above the bottom and moves to the middle, an upward swipe;
        // for a height of 1000 that is y = 980, 500, 500.
        int[] ys = {view.getHeight() - 20, view.getHeight() / 2, view.getHeight() / 2};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Events are placed at the horizontal centre of the view.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], view.getWidth() / 2f, ys[i], 0);
            view.dispatchTouchEvent(e);
            // Each event goes back to the pool once it has been dispatched.
            e.recycle();
        }
    }

    /** The screen asked for the details of this book, which BookDetailsActivity shows. */
    private static void assertDetails(Activity from, String title, String author) throws Exception {
        // Takes the started details screen and checks the title and author extras together, joined
        // by "/".
        final BookDetailsActivity details = next(from, BookDetailsActivity.class);
        assertEquals(title + "/" + author, details.getIntent().getStringExtra("title") + "/" + details.getIntent().getStringExtra("author"));
        final String expected = title;
        // The details screen loads the book itself, so the test waits until the title appears
        // followed by a line break.
        waitFor(() -> text(details.getWindow().getDecorView()).contains(expected + "\n"));
    }

    private static String shot(Activity a, String name) throws Exception {
        // Settles pending work before saving the screenshot under the given name, then returns all
        // text in the window.
        settle(200);
        screenshot(a, name);
        return text(a.getWindow().getDecorView());
    }
}
