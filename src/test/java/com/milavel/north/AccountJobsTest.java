/*
 * Robolectric tests that drive the account screens by clicking their views, then check toasts,
 * preferences and list text. They cover phone, WeChat and guest login, comments behind the login
 * gate, recharge and card purchases, and the two payment histories. Each screen is opened through
 * open or added to opened, so closeScreens can tear it down after each test. waitFor, settle, text
 * and screenshot are inherited through AppTest.
 */
package com.milavel.north;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milavel.north.ui.AmoutActivity;
import com.milavel.north.ui.CommentDetilActivity;
import com.milavel.north.ui.CommitActivity;
import com.milavel.north.ui.ConsumeActivity;
import com.milavel.north.ui.DiscountActivity;
import com.milavel.north.ui.LoginActivity;
import com.milavel.north.ui.RechargeActivity;
import com.milavel.north.utils.Constants;
import com.milavel.north.utils.OsUtil;
import com.milavel.north.weight.PreferenceUtils;
import com.north.xstt.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens nothing in the navigation opens: login, comments, recharge and the histories. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest extends AppTest {
    /**
     * Controllers of the screens opened in a test, in opening order; wechatAndGuestLogin removes
     * index 0 as its first login screen.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Destroys the screens, so none stays registered on the EventBus for the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            try {
                // A failing teardown is skipped so the remaining controllers still close.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned screen has
        // already passed onResume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Login: the phone and code checks, the SMS code with its 60 s timer, then the SMS login. */
    @Test
    public void smsLoginChecksPhoneAndCodeAndStartsTimer() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        EditText phone = login.findViewById(R.id.et_phone), code = login.findViewById(R.id.et_code);
        TextView send = login.findViewById(R.id.text_code), enter = login.findViewById(R.id.text_login);
        // Each step expects one toast. toast() clears it afterwards, so a repeated message must be
        // shown again to pass.
        send.performClick();
        toast("手机号码不能为空");
        phone.setText("12345");
        send.performClick();
        toast("手机号码输入有误");
        // The login button checks the phone before the code, so a bad phone stops it at the phone
        // message.
        enter.performClick();
        toast("手机号码输入有误");
        phone.setText("13800001234");
        enter.performClick();
        toast("验证码不能为空");
        send.performClick();
        toast("验证码已发送，请注意查收");
        screenshot(login, "login");
        // The label may read 59 or 60, depending on whether a tick already ran.
        assertTrue(send.getText().toString(), send.getText().toString().matches("(59|60)s后重发"));
        assertFalse(send.isClickable());
        // Advancing the main looper 61 seconds runs the whole countdown, after which the button
        // reads its initial text and is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
        code.setText("123456");
        enter.performClick();
        // The login screen finishes, visitor is stored as "0", and the token and user id are
        // filled.
        waitFor(login::isFinishing);
        assertEquals("0", pref("visitor"));
        assertFalse(pref(Constants.TOKEN).isEmpty());
        assertFalse(pref(Constants.USERID).isEmpty());
    }

    /** Login: WeChat login (the served SDK fails to send; the auth code, once delivered, logs in) and guest login by device. */
    @Test
    public void wechatAndGuestLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.wx_login).performClick();
        // Gives the WeChat click time to act; the screen must still be open and no token stored.
        settle(500);
        assertFalse(login.isFinishing());
        assertEquals("", pref(Constants.TOKEN));
        // Posts the auth code on the default EventBus, the way the SDK's answer arrives in this
        // flow.
        EventBus.getDefault().post("wx-auth-code");
        waitFor(login::isFinishing);
        assertEquals("0", pref("visitor"));
        String wxUser = pref(Constants.USERID);
        assertFalse(wxUser.isEmpty());
        // Closes the first login screen and drops it from opened, so closeScreens does not tear it
        // down a second time.
        opened.remove(0).pause().stop().destroy();

        LoginActivity guest = open(LoginActivity.class, null);
        guest.findViewById(R.id.text_visitor).performClick();
        waitFor(guest::isFinishing);
        // Guest login starts MainActivity, stores visitor "1" and the device id, and gets a user
        // id different from the WeChat one.
        Intent main = shadowOf(guest).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", pref("visitor"));
        assertEquals(OsUtil.getDeviceId(), pref("deviceCode"));
        assertFalse(pref(Constants.USERID).isEmpty() || pref(Constants.USERID).equals(wxUser));
    }

    /** Comments: the login gate on like and send, then comment, like and reply once logged in. */
    @Test
    public void commentsNeedLoginThenPostLikeAndReply() throws Exception {
        // Built here rather than through open, so the test keeps the controller to pause and
        // resume it later.
        ActivityController<CommitActivity> cc = Robolectric.buildActivity(CommitActivity.class,
                new Intent().putExtra("id", "1001")).setup();
        opened.add(cc);
        final CommitActivity commit = cc.get();
        final RecyclerView list = commit.findViewById(R.id.swipe_target);
        // The comments load asynchronously, so the test waits for known text before picking a row.
        waitFor(() -> text(list).contains("开篇很有味道"));
        View first = row(list, "开篇很有味道");
        assertEquals("12", ((TextView) first.findViewById(R.id.text_like)).getText().toString());
        first.findViewById(R.id.text_like).performClick();
        // While logged out, the like opens LoginActivity instead of counting.
        assertNextIsLogin(commit);

        // Replies: the count tapped on the row opens the comment with its replies.
        first.findViewById(R.id.text_commit).performClick();
        // The detail screen is built from the intent the tap started, so it gets the extras the
        // list put in.
        ActivityController<CommentDetilActivity> dc = Robolectric.buildActivity(CommentDetilActivity.class,
                shadowOf(commit).getNextStartedActivity()).setup();
        opened.add(dc);
        final CommentDetilActivity detail = dc.get();
        waitFor(() -> text(detail.getWindow().getDecorView()).contains("1条"));
        assertTrue(text(detail.getWindow().getDecorView()).contains("同感，旧剑的设定很有意思。"));
        EditText reply = detail.findViewById(R.id.et_edit);
        reply.setText("我也这么觉得");
        detail.findViewById(R.id.btn_send).performClick();
        Intent toLogin = shadowOf(detail).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The intent that led to login is passed on, so login starts as the detail screen asked.
        LoginActivity login = open(LoginActivity.class, toLogin);
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900005678");
        login.findViewById(R.id.text_code).performClick();
        toast("验证码已发送，请注意查收");
        ((EditText) login.findViewById(R.id.et_code)).setText("8888");
        login.findViewById(R.id.text_login).performClick();
        waitFor(login::isFinishing);

        // Back on the comment: empty text is refused, a reply is posted and a like turns the count red.
        dc.pause().resume();
        // Reached after pausing and resuming the detail screen so it sees the new login; text of
        // only spaces counts as empty.
        reply.setText("  ");
        detail.findViewById(R.id.btn_send).performClick();
        toast("请输入要评论的内容");
        reply.setText("我也这么觉得");
        detail.findViewById(R.id.btn_send).performClick();
        toast("发表成功");
        waitFor(() -> text(detail.getWindow().getDecorView()).contains("2条"));
        assertTrue(text(detail.getWindow().getDecorView()).contains("我也这么觉得"));
        assertEquals("", reply.getText().toString());
        final TextView like = detail.findViewById(R.id.text_like);
        like.performClick();
        // After the like, the count goes from 12 to 13 and its colour turns red.
        waitFor(() -> "13".equals(like.getText().toString()));
        assertEquals(0xFFFB2D2D, like.getCurrentTextColor());
        screenshot(detail, "comment_detail");
        dc.pause().stop();

        // Back on the list: post a comment of the book; a second like is refused by the list itself.
        cc.pause().resume();
        // Reached after pausing and resuming the list; its row for the same comment now shows 13,
        // and liking it again is refused locally.
        waitFor(() -> text(row(list, "开篇很有味道")).contains("13"));
        row(list, "开篇很有味道").findViewById(R.id.text_like).performClick();
        toast("不能重复点赞");
        EditText edit = commit.findViewById(R.id.et_edit);
        commit.findViewById(R.id.btn_send).performClick();
        toast("请输入要评论的内容");
        edit.setText("剑意写得真好");
        commit.findViewById(R.id.btn_send).performClick();
        toast("发表成功");
        waitFor(() -> text(list).contains("剑意写得真好"));
        View mine = row(list, "剑意写得真好");
        // The new comment's author label ends in 5678, the last four digits of the phone used to
        // log in.
        assertTrue(text(mine), text(mine).contains("书友5678"));
        mine.findViewById(R.id.text_like).performClick();
        // Liking one's own new comment shows this toast and still moves its count to 1.
        toast("您已点赞");
        waitFor(() -> "1".equals(((TextView) row(list, "剑意写得真好").findViewById(R.id.text_like)).getText().toString()));
        screenshot(commit, "comments");
    }

    /** Recharge: products and balance; the guest is asked to log in; an order is created but stays unpaid (no WeChat here). */
    @Test
    public void rechargeAndDiscountCreateOrdersThatStayUnpaid() throws Exception {
        LoginActivity guest = open(LoginActivity.class, null);
        guest.findViewById(R.id.text_visitor).performClick();
        waitFor(guest::isFinishing);

        // Paid before the products are asked for (onResume): the guest is asked to log in, pays anyway, nothing is chosen.
        ActivityController<AmoutActivity> ac = Robolectric.buildActivity(AmoutActivity.class).create().start().postCreate(null);
        opened.add(ac);
        final AmoutActivity amout = ac.get();
        // The screen was built without resume, so the products were never requested. Paying
        // through the dialog ends at the no-selection toast.
        amout.findViewById(R.id.text_pay).performClick();
        // The guest sees a dialog first; its pay button goes on to payment anyway.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_pay).performClick();
        toast("请选择您所要充值的金币");
        ac.resume().visible();
        final RecyclerView gold = amout.findViewById(R.id.mRecyclerView);
        // Waits until both the product list and the account id line are shown.
        waitFor(() -> text(gold).contains("98元") && text(amout.getWindow().getDecorView()).contains("ID:" + pref(Constants.USERID)));
        String shown = text(amout.getWindow().getDecorView());
        assertTrue(shown, shown.contains("游客") && shown.contains("年卡") && shown.contains("30元"));
        screenshot(amout, "amout");
        row(gold, "30元").performClick();
        amout.findViewById(R.id.text_pay).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancelling the prompt only closes it.
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        amout.findViewById(R.id.text_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_pay).performClick();
        // Robolectric has no WeChat client, so the payment ends at this toast.
        toast("您还未安装微信客户端，无法支付");
        // After a short wait, the gold balance still reads 0.
        settle(300);
        assertEquals("0", ((TextView) amout.findViewById(R.id.text_gold)).getText().toString());

        final DiscountActivity discount = open(DiscountActivity.class, null);
        final RecyclerView cards = discount.findViewById(R.id.mRecyclerView);
        waitFor(() -> text(cards).contains("年卡"));
        shown = text(cards);
        assertTrue(shown, shown.contains("9.9元") && shown.contains("原价15元/月") && shown.contains("季卡·畅读三个月"));
        screenshot(discount, "discount");
        // The discounted card asks for confirmation, then sends the guest to login.
        row(cards, "9.9元").findViewById(R.id.text_buy_dis).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_confirm).performClick();
        assertNextIsLogin(discount);
        // The full-price year card goes to the payment dialog and stops at the same missing-client
        // toast.
        row(cards, "年卡").findViewById(R.id.text_buy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_pay).performClick();
        toast("您还未安装微信客户端，无法支付");
    }

    /** Recharge histories: both load their first page (and the next on a pull); with nothing paid they stay empty. */
    @Test
    public void historiesShowEmptyNotices() throws Exception {
        final RechargeActivity recharge = open(RechargeActivity.class, null);
        final View empty = recharge.findViewById(R.id.noDataView);
        // Waits for the list to have an adapter, then pulls up for the next page and checks that
        // the empty notice is shown.
        waitFor(() -> ((RecyclerView) recharge.findViewById(R.id.swipe_target)).getAdapter() != null);
        pullUp(recharge.findViewById(R.id.swipeToLoadLayout));
        settle(500);
        assertEquals(View.VISIBLE, empty.getVisibility());
        String shown = text(recharge.getWindow().getDecorView());
        assertTrue(shown, shown.contains("充值记录") && shown.contains("暂无充值记录"));
        screenshot(recharge, "recharge");

        final ConsumeActivity consume = open(ConsumeActivity.class, null);
        waitFor(() -> ((RecyclerView) consume.findViewById(R.id.swipe_target)).getAdapter() != null);
        shown = text(consume.getWindow().getDecorView());
        assertTrue(shown, shown.contains("消费记录") && shown.contains("暂无消费记录"));

        // Pulled up before the first page has come: the first page is still shown.
        for (Class<? extends Activity> type : Arrays.asList(RechargeActivity.class, ConsumeActivity.class)) {
            // The screen is created only, so the pull is dispatched before start and resume. The
            // empty notice must still appear once the first page has been handled.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type).create();
            opened.add(c);
            pullUp(c.get().findViewById(R.id.swipeToLoadLayout));
            final Activity early = c.start().postCreate(null).resume().visible().get();
            waitFor(() -> ((RecyclerView) early.findViewById(R.id.swipe_target)).getAdapter() != null);
            settle(300);
            assertEquals(View.VISIBLE, early.findViewById(R.id.noDataView).getVisibility());
        }
    }

    // ---- helpers ----

    private static void assertNextIsLogin(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each call checks the next
        // screen started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static String pref(String key) {
        // Missing keys read as an empty string.
        return PreferenceUtils.getPrefString(org.robolectric.RuntimeEnvironment.getApplication(), key, "");
    }

    private static void toast(final String text) throws Exception {
        // Waits for the latest toast to equal the text, then resets the shadow so the next check
        // cannot pass on this same toast.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** The shown row of the list whose text contains the given text. */
    private static View row(RecyclerView list, String contains) {
        // Forces a measure and layout at the list's current size, so rows added since the last
        // frame become children. Only attached rows are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(contains)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + contains + " in\n" + text(list));
    }

    private static void pullUp(View view) {
        long t = System.currentTimeMillis();
        float x = view.getWidth() / 2f;
        // A finger moving up 300 px, from y 400 to y 100 in 100 ms at the horizontal centre, to
        // trigger the pull-up load.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 100, 0));
    }

}
