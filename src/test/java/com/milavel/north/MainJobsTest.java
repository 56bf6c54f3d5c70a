/*
 * Drives the main screen under Robolectric as a user would, starting from the launcher, against
 * the backend the app talks to. Tests first set server state through server(), for example putting
 * a book on this device's shelf by its device id. They then call launch(), which stores the
 * screen's ActivityController in controller so a test can pause and resume it. They act through
 * clicks, a real long-press touch sequence, the back key, a reflected pull-to-refresh and timed
 * drawer slides, and check shelf text, toasts, dialogs and the intents the screen starts. Native
 * graphics mode lets slide() draw frames and lets screenshots render.
 */
package com.milavel.north;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.milavel.north.bean.EndBean;
import com.milavel.north.bean.InfoBean;
import com.milavel.north.network.Api;
import com.milavel.north.ui.BookHistoryActivity;
import com.milavel.north.ui.ContentActivity;
import com.milavel.north.ui.HelpActivity;
import com.milavel.north.ui.StartActivity;
import com.milavel.north.utils.BookUtils;
import com.milavel.north.utils.JsonParse;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.utils.SystemTools;
import com.north.xstt.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs of the main screen: shelf, new chapters, layout, update check, disclaimer and exit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainJobsTest extends AppTest {

    /**
     * Set by launch(); a later pause().resume() replays onPause and onResume on the same screen,
     * which the tests use to make it read the stored shelf again.
     */
    private ActivityController<MainActivity> controller;

    /** The disk cache is kept once per process; each test is a new install, so it starts empty. */
    @Before
    public void grantStorage() {
        // Granted before each test so the update check and file writes go ahead;
        // refusedStorageIsNotAskedAgainOnResume denies them again for its own run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void shelfShowsBookAddedOnServerAndOpensIt() throws Exception {
        // The update endpoint with type=add and aids=1001 puts book 1001 on the server's shelf for
        // this device, so the shelf shows it once it loads.
        server(Api.GET_UPDATE + "?type=add&aids=1001&phone_code=" + OsUtil.getDeviceId());
        MainActivity main = launch();
        final RecyclerView shelf = main.findViewById(R.id.mRecyclerView);
        waitFor(() -> text(shelf).contains("青竹剑歌"));
        assertTrue(text(shelf), text(shelf).contains("最新: 第四章 夜雨"));
        screenshot(main.getWindow().getDecorView(), "shelf-list");

        // a long press opens shelf management, and no click follows it
        longPress(row(shelf, "青竹剑歌").findViewById(R.id.ll_content));
        // Each getNextStartedActivity call removes the intent it returns from the queue.
        assertEquals(BookHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        row(shelf, "青竹剑歌").findViewById(R.id.ll_content).performClick();
        // A plain click on the same row opens the reader with the shelf's book.
        ContentActivity reader = next(main, ContentActivity.class);
        assertEquals("青竹剑歌", reader.infoBean.getBookName());
        assertEquals("1001", reader.infoBean.getBookID());
    }

    @Test
    public void pullToRefreshReportsNewChapters() throws Exception {
        server(Api.GET_UPDATE + "?type=add&aids=1001&phone_code=" + OsUtil.getDeviceId());
        MainActivity main = launch();
        final RecyclerView shelf = main.findViewById(R.id.mRecyclerView);
        // The launch itself shows one toast, so counting from 1 tells the pull's toast apart from
        // it.
        waitFor(() -> text(shelf).contains("青竹剑歌") && ShadowToast.shownToastCount() == 1);
        pull(main);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("暂无书籍更新", ShadowToast.getTextOfLatestToast());

        // 桃花渡 shelved while reading it at 青竹书屋, one chapter behind its other source, as the
        // reader's change of source and add to shelf store it; back on the shelf, pull again.
        JSONObject sources = new JSONObject(server(Api.GET_SELCHER_TXT + "?page=1&title=" + URLEncoder.encode("桃花渡", "UTF-8")));
        List<InfoBean> books = BookUtils.getBookShelf();
        for (EndBean source : JsonParse.getTxtJsonto(sources)) {
            if ("青竹书屋".equals(source.getSourceName())) {
                books.add(SystemTools.getEndBen(source));
            }
        }
        BookUtils.setBookShelf(books);
        controller.pause().resume();
        waitFor(() -> text(shelf).contains("桃花渡"));
        pull(main);
        // Third toast: the pull now reports one updated book.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("有1本书籍更新", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        // After another reload, the row's text gains a label line before the title, while the
        // first book's row has none.
        waitFor(() -> text(row(shelf, "桃花渡")).contains("更新\n桃花渡\n"));
        assertTrue(text(shelf), text(row(shelf, "桃花渡")).contains("最新: 第三章 渡船"));
        assertFalse(text(shelf), text(row(shelf, "青竹剑歌")).contains("更新"));
        screenshot(main.getWindow().getDecorView(), "shelf-update");
    }

    @Test
    public void drawerSwitchesShelfBetweenGridAndList() throws Exception {
        server(Api.GET_UPDATE + "?type=add&aids=1003&phone_code=" + OsUtil.getDeviceId());
        MainActivity main = launch();
        final RecyclerView shelf = main.findViewById(R.id.mRecyclerView);
        waitFor(() -> text(shelf).contains("长安夜雨"));
        // The settings button opens the left drawer; slide lets its animation finish before the
        // assert.
        main.findViewById(R.id.text_set).performClick();
        slide(main);
        assertTrue(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals("宫格排列书籍", main.text_rawermenu_grid.getText().toString());
        screenshot(main.getWindow().getDecorView(), "drawer");

        // Choosing grid closes the drawer and rebuilds the shelf with a GridLayoutManager, whose
        // rows show only the title.
        main.ll_rawermenu_grid.performClick();
        slide(main);
        assertFalse(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        waitFor(() -> text(shelf).equals("长安夜雨\n"));
        assertTrue(shelf.getLayoutManager() instanceof GridLayoutManager);
        screenshot(main.getWindow().getDecorView(), "shelf-grid");

        // The menu label flips, and choosing again brings back list rows that carry the
        // latest-chapter line.
        main.findViewById(R.id.text_set).performClick();
        slide(main);
        assertEquals("列表排列书籍", main.text_rawermenu_grid.getText().toString());
        main.ll_rawermenu_grid.performClick();
        waitFor(() -> text(shelf).contains("长安夜雨\n") && text(shelf).contains("最新: 第三章 入宫"));
        assertFalse(shelf.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void olderVersionGetsUpdateThatDownloadsAndInstalls() throws Exception {
        // Lowering the installed versionName below the server's version makes the launch offer the
        // update dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        MainActivity main = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = text(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("发现新版本 1.0.0") && shown.contains("修复已知问题，阅读更流畅") && shown.contains("12.6M"));
        screenshot(dialog.getWindow().getDecorView(), "update-dialog");

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the install intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> {
            Intent install = shadowOf(main).peekNextStartedActivity();
            return install != null && Intent.ACTION_VIEW.equals(install.getAction());
        });
        // By then the download's progress dialog is the latest dialog; it must have reached 100
        // and been dismissed.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is update.apk in the external cache, and the intent's content URI
        // must open the same number of bytes.
        long size = new File(main.getExternalCacheDir(), "update.apk").length();
        assertTrue(size > 400 * 1024);
        assertEquals(size, main.getContentResolver().openInputStream(install.getData()).available());
    }

    @Test
    public void drawerUpdateCheckOnCurrentVersionSaysLatest() throws Exception {
        MainActivity main = launch();
        // Launching at the current version shows no toast at all; only the drawer's check reports
        // the version.
        settle(1000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.rl_download).performClick();
        waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Update check: a refused storage permission is not asked for again each time the screen resumes; the drawer's check asks again. */
    @Test
    public void refusedStorageIsNotAskedAgainOnResume() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        MainActivity main = launch();
        // Launching with storage denied asks for it with request code 3.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(3, asked.requestCode);
        // The refusal is delivered as the system would deliver it.
        main.onRequestPermissionsResult(3, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        // assertSame compares the request objects, so a new request on resume would break this;
        // the drawer's download row must make a new one.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
        main.findViewById(R.id.rl_download).performClick();
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void disclaimerAndHiddenVersionRow() throws Exception {
        MainActivity main = launch();
        // A long press on the disclaimer text shows the hidden row with two lines, 1001 and 1.0.0;
        // a second long press hides it again.
        main.text_exemption.performLongClick();
        View tab = main.findViewById(R.id.rl_tab);
        assertEquals("1001\n1.0.0\n", text(tab));
        main.text_exemption.performLongClick();
        assertEquals(View.GONE, tab.getVisibility());

        // A plain click opens the help screen, which shows the disclaimer heading and the about
        // text from resources.
        main.text_exemption.performClick();
        HelpActivity help = next(main, HelpActivity.class);
        String shown = text(help.getWindow().getDecorView());
        assertTrue(shown, shown.contains("免责声明") && shown.contains(help.getString(R.string.about_quanquan)));
        screenshot(help.getWindow().getDecorView(), "help");
    }

    @Test
    public void backAsksBeforeExitAndCancelStays() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.text_set).performClick();
        slide(main);
        assertTrue(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        // With the drawer open, back closes it and no dialog is created.
        back(main);
        slide(main);
        assertFalse(main.mDrawerLayout.isDrawerOpen(Gravity.LEFT));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With the drawer shut, back shows the exit dialog; cancel dismisses it and the screen
        // stays open.
        back(main);
        settle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出吗？\n取消\n确定\n", text(dialog.getWindow().getDecorView()));
        screenshot(dialog.getWindow().getDecorView(), "exit-dialog");
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    /** The launcher, as the user starts the app, and the main screen it opens. */
    private MainActivity launch() throws Exception {
        // The launcher must finish by itself. The intent it started must target MainActivity and
        // is passed on, so the main screen gets the launcher's extras.
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(start::isFinishing);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /** A pull on the shelf: the refresh listener the shelf gives its SwipeRefreshLayout. */
    private static void pull(MainActivity main) throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.swipeRefreshLayout);
        // The listener is read from the support library's private mListener field;
        // setRefreshing(true) first puts the layout in the refreshing state that a real pull would
        // leave.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Lets the drawer slide: time passes and frames are drawn. */
    private static void slide(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, so the window must already be
        // laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 steps of 20 ms run one second of main-looper time, drawing the window at each step so
        // the drawer's animation advances.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at (10, 10). Idling past the long-press timeout plus 200 ms runs the view's pending
        // long-press callback before the up arrives, and the final idle runs anything the up
        // posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(MainActivity main) {
        // Only the key-down is sent, straight to onKeyDown.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static View row(RecyclerView shelf, String name) {
        // Scans only the attached child views, so a row scrolled off screen is not found.
        for (int i = 0; i < shelf.getChildCount(); i++) {
            if (text(shelf.getChildAt(i)).contains(name)) {
                return shelf.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not on the shelf: " + text(shelf));
    }

    /** A request to the backend, as the app sends it (used to act as the server side). */
    private static String server(String url) throws Exception {
        // The \A delimiter makes next() return the whole response; an empty body would make
        // Scanner.next() throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

}
