/*
 * Shows toasts from any thread by running the work on the main looper. One reused Toast serves
 * showToast and cancelToast, while showToasts makes separate toasts that cancelToast cannot reach.
 */
package com.milavel.north.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.milavel.north.base.BaseApplication;

public class ToastUtil {

    /**
     * Handler bound to the main looper, used to post work from background threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * It is read and written only inside runnables that run on the main thread, so it needs no
     * lock.
     */
    private static Toast toast;

    /** Shows the text in the one shared toast, replacing what it showed before. */
    public static void showToast(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT);
                } else {
                    // Reusing the shown toast replaces its text at once instead of queueing
                    // another toast behind it.
                    toast.setText(text);
                }
                toast.show();
            }
        });
    }

    /** Shows the text in a toast of its own. */
    public static void showToasts(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void cancelToast() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    // Nulling it makes the next showToast build a fresh Toast rather than reuse
                    // the cancelled one.
                    toast = null;
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the work runs at once, without waiting behind queued messages.
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
