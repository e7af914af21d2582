/*
 * Runs a countdown whose ticks are posted to a main-looper Handler, so the listener always runs on
 * the main thread, whatever thread starts it. Starting sets an end time on the elapsedRealtime
 * clock and posts the tick. Each tick works out the time left again and reposts itself until that
 * end time has passed. The running flag is shared by callers and the tick, which lets a cancel
 * take effect even when a tick is already queued.
 */
package com.torsator.crm.untils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down from millisInFuture, calling onTick every countDownInterval and onFinish at the end,
 * always on the main thread. It can be created on any thread and restarted from onFinish.
 */
public class CountDownUtils {

    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerListener listener;
    /**
     * This is an absolute end on the elapsedRealtime clock, so changing the wall clock neither
     * stretches nor shortens the count.
     */
    private volatile long stopTimeInFuture;
    private volatile boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                // The flag is cleared before onFinish, so a listener that calls start again from
                // onFinish begins a fresh count that is running.
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
            } else {
                if (listener != null) {
                    listener.onTick(millisLeft);
                }
                // Waiting the smaller of the interval and the time left makes the last run land on
                // the end time. With 2500 ms left and a 1000 ms interval, onTick gets 2500, 1500
                // and 500, and onFinish follows 500 ms later.
                handler.postDelayed(this, Math.min(millisLeft, countDownInterval));
            }
        }
    };

    public CountDownUtils(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the count from the full time; a count already running starts over.
     */
    public synchronized void startCountting() {
        // Removing a queued tick first keeps a restart from leaving two tick chains running.
        handler.removeCallbacks(tick);
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        running = true;
        // The tick is posted with no delay, so the first onTick arrives almost at once with nearly
        // the full time.
        handler.post(tick);
    }

    /**
     * Stops the count; neither onTick nor onFinish is called after this.
     */
    public synchronized void cancleCountting() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void start() {
        startCountting();
    }

    public void cancel() {
        cancleCountting();
    }

    public boolean isRunning() {
        return running;
    }
}
