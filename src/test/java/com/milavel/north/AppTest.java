package com.milavel.north;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavel.north.base.BaseApplication;
import com.milavel.north.stub.StubServer;
import com.milavel.north.utils.CacheDiskUtils;
import com.milavel.north.utils.OsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: a phone-sized screen and the stand-in backend, started once per JVM. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() {
        // Runs before each test class that extends this one, so every test class can reach the
        // stub backend.
        StubServer.ensureStarted();
    }

    /** Each test is a new device, with its own shelf on the backend and its own storage. */
    @Before
    public void newDevice() throws Exception {
        // A fresh random ANDROID_ID makes each test a new device. The backend keys the shelf by
        // device id, so tests never see each other's books.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        // These statics outlive the per-test application in the same JVM. Without clearing them,
        // the previous test's device id, disk cache and database helper would be reused.
        clear(OsUtil.class, "uuid");
        clear(CacheDiskUtils.class, "instance");
        clear(BaseApplication.class, "dbHelper");
    }

    /** Lets the replies of a screen's background loading arrive before the next test starts. */
    @After
    public void letLoadingEnd() throws Exception {
        settle(500);
    }

    /** Drops a static that an earlier test's application left behind. */
    private static void clear(Class<?> type, String name) throws Exception {
        // A renamed field throws NoSuchFieldException here, and a final one makes set() fail.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time, 15000 ms from now, not looper time.
        long end = System.currentTimeMillis() + 15000;
        // A null result counts as not done, so a null Boolean never throws on unboxing.
        while (!Boolean.TRUE.equals(done.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle() runs the replies already posted to the main thread; the sleep gives
            // background threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets pending requests answer for the given time. */
    public static void settle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        // Each round takes about 20 ms, so settle(500) idles the looper roughly 25 times. Waits
        // over 15000 ms time out.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Starts the activity that the given one asked for last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call consumes one started intent, so two next() calls for one tap fail.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the screen into target/NAME.png, to look at what a user sees. */
    public static void screenshot(Activity activity, String name) throws Exception {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    public static void screenshot(View screen, String name) throws Exception {
        // createBitmap throws on a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The text of every shown TextView under the view, one per line. */
    public static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view drops its whole subtree. Texts come out depth-first in view order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
