/*
 * Robolectric tests that drive the book-finding screens through their real views and the network:
 * search with suggestions, hot list and history, the picks pages, rankings, categories, and the
 * offline caches. Each test builds an activity, taps or types, then waits until the expected text
 * or row count appears. The helpers at the bottom share one rule: the main looper is idled for a
 * few frames before any view is read or tapped, because RecyclerView rows and text exist only
 * after a layout pass. child and fragment find pages by type in the fragment managers. pullUp
 * fakes a drag gesture. offline and online swap the shadow ConnectivityManager's active network.
 */
package com.milavel.north;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.milavel.north.bean.CommonalityModel;
import com.milavel.north.ui.BookDetailsActivity;
import com.milavel.north.ui.BooksActivity;
import com.milavel.north.ui.RankFragmentActivity;
import com.milavel.north.ui.RankingActivity;
import com.milavel.north.ui.SearchActivity;
import com.milavel.north.ui.fragment.BoyChosenFragment;
import com.milavel.north.ui.fragment.CartoonFragment;
import com.milavel.north.ui.fragment.ChosenNewFragment;
import com.milavel.north.ui.fragment.SchoolboyFragment;
import com.milavel.north.ui.fragment.VideoFragment;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.Constants;
import com.north.xstt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Finding books: search, picks, rankings, categories, with their offline caches. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindJobsTest extends AppTest {

    /** Search: typing suggests names from port 5488, the search button lists matches, paging ends with a toast, a row opens details. */
    @Test
    public void searchSuggestsListsAndPages() throws Exception {
        // setup() runs create, start, resume and makes the activity visible, so its views are
        // attached and accept input.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        ListView suggestions = search.findViewById(R.id.mListView);
        // Typing alone, with no button press, sets off the suggestion request. The wait holds
        // until the list's adapter has exactly two names.
        field.setText("长");
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 2);
        // The whole window's text is read after idling frames and passed as the assert message, so
        // a failure prints what was on screen.
        String shown = shown(search);
        assertTrue(shown, shown.contains("长安夜雨") && shown.contains("月下长歌"));
        shot(search, "search-suggest");

        // The search button sends the result query, and rows arrive in the RecyclerView inside the
        // swipe layout.
        search.findViewById(R.id.text_search).performClick();
        RecyclerView results = search.findViewById(R.id.swipe_target);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);
        shown = shown(search);
        assertTrue(shown, shown.contains("作者 林听雪") && shown.contains("作者 白衣"));
        shot(search, "search-results");

        // Clears earlier toasts so the wait below can only match one raised by this pull-up.
        ShadowToast.reset();
        // A pull-up asks for the next page. The server has no more, so the end toast shows and the
        // list keeps its two rows.
        pullUp(search.findViewById(R.id.swipeToLoadLayout));
        waitFor(() -> "无更多书籍".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, results.getAdapter().getItemCount());

        // The search button again, on the same text, starts over at the first page.
        RecyclerView.Adapter<?> paged = results.getAdapter();
        ShadowToast.reset();
        search.findViewById(R.id.text_search).performClick();
        // A new adapter instance, not just two rows, shows the list was rebuilt from page one
        // rather than appended to.
        waitFor(() -> results.getAdapter() != paged && results.getAdapter().getItemCount() == 2);
        // Starting over must not raise the end-of-list toast left from paging, which the reset
        // above would expose.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // The first row starts BookDetailsActivity, and its title and author extras must both be
        // among the texts the result list showed.
        tapRow(results, 0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(shown.contains(details.getStringExtra("title")) && shown.contains(details.getStringExtra("author")));

        field.setText("星海");
        waitFor(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() == 1);
        // performItemClick with a null view still reaches the list's item-click listener. It
        // copies the chosen suggestion into the field and runs that search at once.
        suggestions.performItemClick(null, 0, 0);
        assertEquals("星海归途", field.getText().toString());
        waitFor(() -> results.getAdapter().getItemCount() == 1 && shown(search).contains("作者 北辰"));

        // The keyboard's search key (an editor action without a key event) searches too.
        field.setText("长");
        // onEditorAction with the search action runs the same path as the button, with no key
        // event involved.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter().getItemCount() == 2 && shown(search).contains("作者 林听雪"));
        field.setText("");
        // Emptying the field brings the history list back. It starts with the last word searched,
        // so the newest entry comes first.
        assertTrue(shown(search.findViewById(R.id.mRcy_history)).startsWith("长\n"));
    }

    /** Search: hot list opens details; history is newest first, de-duplicated, kept on reopening, reused by a tap, and cleared. */
    @Test
    public void searchHotListAndHistory() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView hot = search.findViewById(R.id.mRecyclerView);
        // The hot list loads without any input and holds six books.
        waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 6);
        shot(search, "search-hot");
        tapRow(hot, 0);
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(text(hot.getChildAt(0)).contains(details.getStringExtra("title")));

        EditText field = search.findViewById(R.id.et_search);
        // Three searches with one repeat. The repeat moves to the front instead of being stored
        // twice, which gives the two-line order asserted below.
        for (String word : new String[]{"星海", "长", "星海"}) {
            field.setText(word);
            search.findViewById(R.id.text_search).performClick();
        }
        field.setText("");
        RecyclerView history = search.findViewById(R.id.mRcy_history);
        assertEquals("星海\n长\n", shown(history));

        // A fresh activity shows the same history, so it was read back from storage and not kept
        // in the old instance.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        history = search.findViewById(R.id.mRcy_history);
        assertEquals("星海\n长\n", shown(history));
        shot(search, "search-history");
        // Row 1 is the older word, and tapping it fills the field and runs that search.
        tapRow(history, 1);
        field = search.findViewById(R.id.et_search);
        assertEquals("长", field.getText().toString());
        RecyclerView results = search.findViewById(R.id.swipe_target);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 2);

        field.setText("");
        // Clear only opens a confirmation dialog, and the history empties only once its confirm
        // button is pressed.
        search.findViewById(R.id.text_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView()).contains("确定清空历史搜索记录？"));
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("", shown(history));
        // A new instance shows no history either, so confirming also removed the stored copy.
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals("", shown(search.findViewById(R.id.mRcy_history)));
    }

    /** Search errors: a blank field is refused with a message and kept out of the history; an unknown word finds nothing. */
    @Test
    public void searchBlankAndNoResults() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        // Spaces alone count as blank: the search is refused with a toast.
        field.setText("   ");
        search.findViewById(R.id.text_search).performClick();
        waitFor(() -> "请输入您要搜索书籍".equals(ShadowToast.getTextOfLatestToast()));
        // The history key in the disk cache was never written, so blank input leaves no history
        // entry behind.
        assertEquals(null, CacheDiskUtils.getInstance().getSerializable("mSearchHistories"));

        field.setText("无此书名");
        search.findViewById(R.id.text_search).performClick();
        waitFor(() -> "没有找到相关内容".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView results = search.findViewById(R.id.swipe_target);
        // No match means the results list either never got an adapter or holds no rows. Both are
        // accepted.
        assertTrue(results.getAdapter() == null || results.getAdapter().getItemCount() == 0);
    }

    /** Picks: the 精选 tab lists each sex's groups; a book opens details; "更多" opens that group in the ranking, on the right sex's page. */
    @Test
    public void picksForBothSexesAndMoreIntoRanking() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 holds the picks. Its child pages exist only once the tab's fragment is visible,
        // which is what child searches for.
        main.mTabHost.getTabWidget().getChildAt(1).performClick();
        // The first BoyChosenFragment among the picks tab's child fragments is the boys' page.
        BoyChosenFragment boys = child(main, BoyChosenFragment.class, 0);
        waitFor(() -> shown(boys.getView()).contains("完结榜"));
        shot(main, "picks-boys");
        RecyclerView groups = boys.getView().findViewById(R.id.rv_admission);
        // One more frame pass so the inner list of the first group has laid out its rows before
        // one is tapped.
        frames();
        // Each group row holds its own RecyclerView of books. Tapping the first book of the first
        // group opens its details.
        tapRow((RecyclerView) groups.getChildAt(0).findViewById(R.id.rv_list), 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("青竹剑歌", details.getStringExtra("title"));
        assertEquals("云中鹤", details.getStringExtra("author"));

        // The "more" link of the second group opens RankFragmentActivity, which next takes from
        // the started activities.
        groups.getChildAt(1).findViewById(R.id.text_right_choose).performClick();
        RankFragmentActivity rank = next(main, RankFragmentActivity.class);
        // The ranking pager's pages sit directly in the activity's fragment manager, so fragment
        // is used here rather than child.
        CartoonFragment cartoon = fragment(rank, CartoonFragment.class);
        waitFor(() -> shown(cartoon.getView()).contains("作者 北辰"));
        String page = shown(cartoon.getView());
        // The ranking shows the chosen group's books and not the first group's.
        assertTrue(page, page.contains("完结榜") && !page.contains("作者 云中鹤"));
        shot(rank, "picks-more-boys");

        // rl_tab2 moves the picks tab to its second page.
        main.findViewById(R.id.rl_tab2).performClick();
        BoyChosenFragment girls = child(main, BoyChosenFragment.class, 1);
        waitFor(() -> shown(girls.getView()).contains("新书榜"));
        shot(main, "picks-girls");
        RecyclerView girlGroups = girls.getView().findViewById(R.id.rv_admission);
        girlGroups.getChildAt(1).findViewById(R.id.text_right_choose).performClick();
        rank = next(main, RankFragmentActivity.class);
        // A group from the girls' page opens the ranking on pager page 1, its girls' side.
        assertEquals(1, ((android.support.v4.view.ViewPager) rank.findViewById(R.id.viewPager)).getCurrentItem());
        VideoFragment video = fragment(rank, VideoFragment.class);
        waitFor(() -> shown(video.getView()).contains("作者 苏小酒"));
        page = shown(video.getView());
        // Only that group's books are listed, not those of another girls' group.
        assertTrue(page, page.contains("作者 林听雪") && !page.contains("作者 白衣"));
    }

    /** Picks: when the system recreates the pages (rotation), each keeps its sex and lists that sex's groups. */
    @Test
    public void picksKeepTheirSexWhenRecreated() throws Exception {
        // A bare FragmentActivity hosts ChosenNewFragment on its own, so child finds its pages
        // without MainActivity's tabs.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment at once, so it is visible before the wait starts.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChosenNewFragment()).commitNow();
        waitFor(() -> shown(child(host.get(), BoyChosenFragment.class, 1).getView()).contains("新书榜"));
        // Queued work gets time to run before the rebuild, so the pages have finished loading when
        // state is saved.
        settle(300);
        // recreate tears down and rebuilds the activity as a configuration change does, and the
        // fragments are restored from saved state.
        host.recreate();
        // The restored pages keep their type: the first is 1 and the second is 2. After that, the
        // second page loads its own groups again.
        assertEquals(1, child(host.get(), BoyChosenFragment.class, 0).type);
        assertEquals(2, child(host.get(), BoyChosenFragment.class, 1).type);
        waitFor(() -> shown(child(host.get(), BoyChosenFragment.class, 1).getView()).contains("新书榜"));
    }

    /** Rankings: the 榜单 tab (男/女) and 书城 list a group's books, switch groups, and end load-more with "无更多数据". */
    @Test
    public void rankingsAndGenreListsWithLoadMore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is the rankings tab. Its first page lists the first group's three books.
        main.mTabHost.getTabWidget().getChildAt(2).performClick();
        CartoonFragment cartoon = child(main, CartoonFragment.class, 0);
        RecyclerView books = cartoon.getView().findViewById(R.id.swipe_target);
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getItemCount() == 3);
        shot(main, "rank-tab");
        // Tapping the second group in the left list reloads the books on the right, which then
        // hold two.
        tapRow((RecyclerView) cartoon.getView().findViewById(R.id.rv_left), 1);
        waitFor(() -> books.getAdapter().getItemCount() == 2);
        ShadowToast.reset();
        // The fragment's load-more callback is called directly instead of dragging, and the end
        // toast must follow without adding rows.
        cartoon.onSucceeLoadMore();
        waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, books.getAdapter().getItemCount());

        // text_men switches the rankings tab to its other sex's page.
        main.findViewById(R.id.text_men).performClick();
        VideoFragment video = child(main, VideoFragment.class, 0);
        waitFor(() -> shown(video.getView()).contains("作者 白衣"));
        assertTrue(shown(video.getView()).contains("女生人气榜"));

        // Back on the picks tab, frames lets it lay out before text_chosen opens the bookstore
        // ranking.
        main.mTabHost.getTabWidget().getChildAt(1).performClick();
        frames();
        main.findViewById(R.id.text_chosen).performClick();
        RankingActivity city = next(main, RankingActivity.class);
        ListView cityBooks = city.findViewById(R.id.swipe_target);
        waitFor(() -> cityBooks.getAdapter() != null && cityBooks.getAdapter().getCount() == 3);
        shot(city, "rank-city");
        ShadowToast.reset();
        // Dragging the list up past its end asks for more, and only the end toast follows.
        pullUp(city.findViewById(R.id.swipeToLoadLayout));
        waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // text_men in this activity switches to the other sex's groups, and their books replace
        // the list.
        city.findViewById(R.id.text_men).performClick();
        waitFor(() -> shown(city).contains("新书榜") && shown(city).contains("作者 白衣"));
        // A ListView row click reaches the item listener even with a null view, and it opens
        // details for row 0.
        cityBooks.performItemClick(null, 0, 0);
        Intent details = shadowOf(city).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("长安夜雨", details.getStringExtra("title"));

        // Opened at a group by name; the girls' groups have no such name, so their first group is highlighted and listed.
        Intent named = new Intent(RuntimeEnvironment.getApplication(), RankingActivity.class).putExtra("name", "完结榜");
        // Opened with the name extra, the matching group is selected at once, so only its books
        // are shown.
        RankingActivity byName = Robolectric.buildActivity(RankingActivity.class, named).setup().get();
        ListView groups = byName.findViewById(R.id.rv_left);
        waitFor(() -> shown(byName).contains("作者 北辰") && !shown(byName).contains("作者 云中鹤"));
        // A visible text_name marks the highlighted row, which here is the named group at index 1.
        assertEquals(View.VISIBLE, groups.getChildAt(1).findViewById(R.id.text_name).getVisibility());
        // After the switch, the name matches no group, so row 0 is marked and row 1 loses its
        // mark.
        byName.findViewById(R.id.text_men).performClick();
        waitFor(() -> shown(byName).contains("作者 林听雪"));
        assertEquals(View.VISIBLE, groups.getChildAt(0).findViewById(R.id.text_name).getVisibility());
        assertEquals(View.GONE, groups.getChildAt(1).findViewById(R.id.text_name).getVisibility());
    }

    /** Categories: the 分类 tab's grid opens that category's paged book list; the 纯爱 tab switches to its own list. */
    @Test
    public void categoriesIntoPagedBookList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 holds the categories, and its first page shows a grid of three.
        main.mTabHost.getTabWidget().getChildAt(3).performClick();
        SchoolboyFragment boys = child(main, SchoolboyFragment.class, 0);
        RecyclerView grid = boys.getView().findViewById(R.id.mRecyclerView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 3);
        shot(main, "categories");
        assertTrue(text(grid.getChildAt(1)).contains("科幻"));
        // Tapping the second cell opens BooksActivity for that category.
        tapRow(grid, 1);
        BooksActivity list = next(main, BooksActivity.class);
        ListView books = list.findViewById(R.id.swipe_target);
        waitFor(() -> shown(list).contains("作者 北辰"));
        String shown = shown(list);
        // The list carries the category's name and only that category's books.
        assertTrue(shown, shown.contains("科幻") && !shown.contains("作者 云中鹤"));
        shot(list, "category-books");
        ShadowToast.reset();
        pullUp(list.findViewById(R.id.swipeToLoadLayout));
        waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // Position 1 in the list opens the second book's details.
        books.performItemClick(null, 1, 1);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals("星海归途", details.getStringExtra("title"));

        ((ViewGroup) list.findViewById(R.id.mFlowLayout1)).getChildAt(2).performClick();
        // The third child of the flow layout switches the list to another category, whose books
        // replace the old ones.
        waitFor(() -> shown(list).contains("古代纯爱") && shown(list).contains("作者 白衣"));

        // Pulled up before any page has come, the list still fills from a first page.
        Intent again = new Intent(RuntimeEnvironment.getApplication(), BooksActivity.class).putExtra("type", "1").putExtra("position", "0");
        // Built only through create(), so the pull-up below arrives before start and resume.
        ActivityController<BooksActivity> early = Robolectric.buildActivity(BooksActivity.class, again).create();
        pullUp(early.get().findViewById(R.id.swipeToLoadLayout));
        // The remaining lifecycle steps are run by hand, and the first page must still fill the
        // list.
        BooksActivity earlyList = early.start().postCreate(null).resume().visible().get();
        waitFor(() -> shown(earlyList).contains("作者 北辰"));
    }

    /** Offline with nothing saved, each list tab shows the no-data panel; its refresh loads once back online. */
    @Test
    public void offlineWithoutCacheShowsNoData() throws Exception {
        // No saved lists at all, so every page has only the network to try.
        CacheDiskUtils.getInstance().clear();
        // With no active network, the pages take their offline path.
        offline();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.getTabWidget().getChildAt(1).performClick();
        BoyChosenFragment picks = child(main, BoyChosenFragment.class, 0);
        View noData = picks.getView().findViewById(R.id.mNoDataView);
        // Read without waiting: the no-data panel is already showing once the tab is visible.
        assertEquals(View.VISIBLE, noData.getVisibility());
        shot(main, "offline-picks");
        main.mTabHost.getTabWidget().getChildAt(2).performClick();
        // The rankings tab's first page shows the same panel.
        assertEquals(View.VISIBLE, child(main, CartoonFragment.class, 0).getView().findViewById(R.id.mNoDataView).getVisibility());
        // The 女 page's group list answers with no groups.
        child(main, VideoFragment.class, 0).onSucceed(new JSONObject("{\"statusCode\":\"" + Constants.SUCESSCODE + "\",\"data\":[]}"),
                100015, new CommonalityModel(Constants.SUCESSCODE, ""));
        main.mTabHost.getTabWidget().getChildAt(3).performClick();
        // The categories tab shows it too.
        assertEquals(View.VISIBLE, child(main, SchoolboyFragment.class, 0).getView().findViewById(R.id.mNoDataView).getVisibility());

        online();
        // Back on the picks tab, the refresh button in the no-data panel sends the request again.
        main.mTabHost.getTabWidget().getChildAt(1).performClick();
        noData.findViewById(R.id.no_data_refresh).performClick();
        // The panel must hide and the groups must appear, so the panel does not stay over loaded
        // content.
        waitFor(() -> noData.getVisibility() == View.GONE && shown(picks.getView()).contains("完结榜"));
    }

    /** Offline after one online visit, the tabs show the lists saved then. */
    @Test
    public void offlineWithCacheShowsSavedLists() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.getTabWidget().getChildAt(1).performClick();
        // Visiting every page online lets each one save its list to the disk cache.
        waitFor(() -> shown(child(main, BoyChosenFragment.class, 0).getView()).contains("完结榜"));
        waitFor(() -> shown(child(main, BoyChosenFragment.class, 1).getView()).contains("新书榜"));
        main.mTabHost.getTabWidget().getChildAt(2).performClick();
        waitFor(() -> shown(child(main, CartoonFragment.class, 0).getView()).contains("作者 云中鹤"));
        waitFor(() -> shown(child(main, VideoFragment.class, 0).getView()).contains("作者 白衣"));
        main.mTabHost.getTabWidget().getChildAt(3).performClick();
        waitFor(() -> shown(child(main, SchoolboyFragment.class, 0).getView()).contains("科幻"));
        // Gives pending saves time to finish before the cache is edited and the network dropped.
        settle(500);
        CacheDiskUtils.getInstance().remove("groupVos1"); // the 女 page's books not saved, its groups saved

        offline();
        // A new MainActivity, offline, can only show what was saved.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.mTabHost.getTabWidget().getChildAt(1).performClick();
        View picks = child(again, BoyChosenFragment.class, 0).getView();
        // The panel stays hidden because saved lists exist.
        assertEquals(View.GONE, picks.findViewById(R.id.mNoDataView).getVisibility());
        String boys = shown(picks), girls = shown(child(again, BoyChosenFragment.class, 1).getView());
        // Each picks page shows only its own sex's groups, with the "more" links in place.
        assertTrue(boys, boys.contains("更多") && boys.contains("完结榜") && !boys.contains("新书榜"));
        assertTrue(girls, girls.contains("新书榜") && !girls.contains("完结榜"));
        shot(again, "offline-cached-picks");
        again.mTabHost.getTabWidget().getChildAt(2).performClick();
        String rank = shown(child(again, CartoonFragment.class, 0).getView());
        // The cached ranking shows right away, with no wait needed.
        assertTrue(rank, rank.contains("人气榜") && rank.contains("作者 云中鹤"));
        waitFor(() -> shown(child(again, VideoFragment.class, 0).getView()).contains("作者 白衣"));
        again.mTabHost.getTabWidget().getChildAt(3).performClick();
        assertTrue(shown(child(again, SchoolboyFragment.class, 0).getView()).contains("科幻"));
    }

    // ---- helpers ----

    static String shown(Activity a) {
        // Reads the activity's decor view, which covers its whole window but not dialogs, as they
        // have windows of their own.
        return shown(a.getWindow().getDecorView());
    }

    static String shown(View v) {
        // Each read idles frames first, so text from a callback that just ran has been laid out
        // before text collects it.
        frames();
        return text(v);
    }

    /** Lets the main looper run its frames (layout passes) for a moment. */
    static void frames() {
        // idleFor moves the paused main looper's clock ahead by 50 ms and runs the tasks and frame
        // callbacks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps the row at the position of a RecyclerView list. */
    static void tapRow(RecyclerView list, int position) {
        // Rows exist only after layout. findViewHolderForAdapterPosition gives null for a row that
        // is not laid out, and the click would then throw a NullPointerException.
        frames();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Drags the list up past its end, as a user asks a SwipeToLoadLayout for more. */
    static void pullUp(View layout) {
        // One gesture with a shared downTime, as real events have. It goes down at y 600, moves to
        // y 300 after 50 ms (300 px upward) and lifts after 100 ms.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    /** The page of the given type inside the current tab's fragment, in the order they were created. */
    static <T extends Fragment> T child(FragmentActivity main, Class<T> type, int nth) {
        // Only the visible top fragment is searched, so the current tab decides. n counts only
        // pages of the asked type, and since n++ compares before it increments, nth 0 is the first
        // match.
        frames();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab.isVisible()) {
                int n = 0;
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page) && n++ == nth) {
                        return type.cast(page);
                    }
                }
            }
        }
        // Reaching here means no visible tab had that many pages of the type, so the test fails by
        // name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Looks only at fragments placed directly in the activity, such as the ranking pager's pages,
     * and returns the first of the type.
     */
    static <T extends Fragment> T fragment(FragmentActivity host, Class<T> type) {
        frames();
        for (Fragment page : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what code asking ConnectivityManager for it sees as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network info brings the app back online for the same checks.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void shot(Activity a, String name) throws Exception {
        // Frames run first so the screenshot shows laid-out content and not an empty first frame.
        frames();
        screenshot(a, name);
    }
}
