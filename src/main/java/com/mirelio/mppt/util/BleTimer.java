/*
 * Runs a java.util.Timer that ticks once a second, after a one-second delay, and counts the ticks.
 * When the count is a multiple of 3, 5 or 300, it calls the matching listener method. These calls
 * run on the timer's background thread, and the listener must be set before start.
 */
package com.mirelio.mppt.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * polling clock: every 3 s, 5 s and 5 min
 */
public class BleTimer {
    private Timer mTimer;
    private OnTimeReceive mOnTimeReceive;

    public void setOnTimeReceiveListener(OnTimeReceive onTimeReceive) {
        mOnTimeReceive = onTimeReceive;
    }

    public void start() {
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            // A new task is created on each start, so the count begins again at zero after stop
            // and start.
            private int second;

            @Override
            public void run() {
                second++;
                if (second % 3 == 0) {
                    mOnTimeReceive.OnThree();
                }
                if (second % 5 == 0) {
                    mOnTimeReceive.OnFive();
                }
                // 300 is also a multiple of 3 and of 5, so at that tick all three callbacks fire,
                // in this order. At tick 15, both OnThree and OnFive fire.
                if (second % 300 == 0) {
                    mOnTimeReceive.OnFiveMinute();
                }
            }
        }, 1000, 1000);
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public boolean isStart() {
        return mTimer != null;
    }

    public interface OnTimeReceive {
        void OnThree();

        void OnFive();

        void OnFiveMinute();
    }
}
