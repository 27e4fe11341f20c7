/*
 * Repeats a task at a fixed interval in minutes on a Timer thread, starting one interval after
 * start. Once cancelled, the same instance cannot be started again.
 */
package com.elmelia.service;

import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;

import java.util.Timer;
import java.util.TimerTask;

public class RecoverConnectionTimer {

    private Timer _timer;
    private int _interval;

    public RecoverConnectionTimer(int intervalMinutes) {
        GcTracker.onCtor(this);
        _timer = new Timer();
        // Minutes are converted to milliseconds, for example 5 → 300000. Zero makes schedule throw
        // IllegalArgumentException, because a Timer period must be positive.
        _interval = intervalMinutes * 1000 * 60;
        Track.it("[RecoverConnectionTimer] interval (minutes) = " + intervalMinutes, "RecoverTimer");
    }

    public void start(TimerTask timerTask) {
        Track.it("[RecoverConnectionTimer] start ", "RecoverTimer");
        // The first run comes after one interval, and later runs follow at the same spacing.
        _timer.schedule(timerTask, _interval, _interval);
    }

    public void cancel() {
        // After cancel, any call to start throws IllegalStateException, because a cancelled Timer
        // accepts no new tasks.
        _timer.cancel();
    }
}
