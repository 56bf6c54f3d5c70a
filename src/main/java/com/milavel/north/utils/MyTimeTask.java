/*
 * Repeats a TimerTask on a timer that start creates and stop cancels.
 */
package com.milavel.north.utils;

import java.util.Timer;
import java.util.TimerTask;

/** Runs a task every period milliseconds on a background timer thread. */
public class MyTimeTask {

    private final long period;
    private final TimerTask task;
    private Timer timer;

    public MyTimeTask(int period, TimerTask task) {
        this.period = period;
        this.task = task;
    }

    /**
     * A second start while running does nothing, because timer is already set.
     */
    public void start() {
        if (timer == null) {
            // A daemon thread, so the timer does not keep the process alive.
            timer = new Timer(true);
            // The first run is immediate, and later runs repeat with a fixed delay of period.
            timer.schedule(task, 0, period);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
