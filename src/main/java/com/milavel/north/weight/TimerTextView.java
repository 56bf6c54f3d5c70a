/*
 * Shows a countdown in the TextView itself, using the view's own message queue as the timer.
 * beginRun posts the view as a Runnable one second ahead. Each run takes a second off, redraws and
 * posts again until zero, where it stops. stopRun clears the flag and removes any pending tick.
 */
package com.milavel.north.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A countdown: setTimes gives the time left, beginRun counts it down once a second to zero
 * (showing mm:ss, or hh:mm:ss from an hour up), stopRun halts it.
 */
public class TimerTextView extends TextView implements Runnable {
    private long seconds;
    private boolean running;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimes(int totalSeconds) {
        seconds = Math.max(0, totalSeconds);
        show();
    }

    public void setTimes(int minutes, int secs) {
        // setTimes(2, 5) starts from 125 seconds, shown as 02:05.
        setTimes(minutes * 60 + secs);
    }

    public void beginRun() {
        // A pending tick is removed first, so repeated beginRun calls keep one chain of ticks
        // instead of speeding it up.
        removeCallbacks(this);
        running = true;
        postDelayed(this, 1000);
    }

    public void stopRun() {
        running = false;
        removeCallbacks(this);
    }

    @Override
    public void run() {
        // Ignores a tick that was already queued when stopRun was called.
        if (!running) {
            return;
        }
        if (seconds > 0) {
            seconds--;
            show();
        }
        if (seconds > 0) {
            postDelayed(this, 1000);
        } else {
            running = false;
        }
    }

    private void show() {
        // 3725 seconds splits into 1 h, 2 min and 5 s and shows 01:02:05; 125 seconds shows 02:05.
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        setText(h > 0 ? String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.getDefault(), "%02d:%02d", m, s));
    }
}
