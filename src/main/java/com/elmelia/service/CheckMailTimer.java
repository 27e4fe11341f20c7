/*
 * Runs a repeating check-mail callback for one account at the interval set in its preferences. It
 * subscribes to interval-change events, and a change for the same account cancels the running
 * timer and schedules a new one. Call start before any events arrive, because the scheduled task
 * runs the stored callback. Its public methods are synchronized, so close cannot race a restart.
 */
package com.elmelia.service;

import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBusClient;
import com.elmelia.events.OnCheckMailIntervalChanged;
import com.elmelia.preferences.AccountPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class CheckMailTimer {

    private Timer _timer;
    private String _email;
    private EventBusClient _bus;
    private int _checkMailMinutes;
    private Runnable _callback;
    private boolean _isClosed;


    public CheckMailTimer(final String email, EventBus bus) {
        GcTracker.onCtor(this);

        _email = email;
        _bus = new EventBusClient(bus);
        _checkMailMinutes = AccountPreferences.get(email).checkMailIntervalMinutes;

        // Events for other accounts are ignored; the email comparison ignores case.
        _bus.add(new OnCheckMailIntervalChanged() {
            public void onChanged(String fresEmail, int checkMailInterval) {
                Track.it("[CheckMailTimer] onChanged, email = " + fresEmail + ", minutes = " + checkMailInterval, "Dev");
                if (_email.equalsIgnoreCase(fresEmail)) {
                    onIntervalChanged(checkMailInterval);
                }
            }
        });
    }

    public synchronized void close() {
        _bus.removeAll();
        // No timer exists when the interval is zero or negative
        if (_timer != null) {
            _timer.cancel();
        }
        _isClosed = true;
    }

    public synchronized void start(Runnable callback) {
        _callback = callback;
        doStart();
    }

    /**
     * Does nothing after close, so a late event cannot schedule a new timer once the owner has
     * shut this one down.
     */
    private synchronized void onIntervalChanged(int checkMailMinutes) {
        if (!_isClosed) {
            _checkMailMinutes = checkMailMinutes;
            restart();
        }
    }

    private void doStart() {
        Track.it("[CheckMailTimer] doStart", "Dev");
        // The minutes are converted to milliseconds, for example 15 → 900000. Zero or a negative
        // value schedules nothing, and the first run comes one full interval after start, not at
        // once.
        int interval = _checkMailMinutes * 60 * 1000;

        TimerTask doAsyncTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not on the caller's thread.
                _callback.run();
            }
        };

        if (interval > 0) {
            Track.it("[CheckMailTimer] doStart > schedule, interval = " + interval, "Dev");
            _timer = new Timer();
            _timer.schedule(doAsyncTask, interval, interval);
        }
    }

    private void restart() {
        if (_timer != null) {
            Track.it("[CheckMailTimer] restart", "Dev");
            // A cancelled Timer can't be reused, so doStart always creates a new one.
            _timer.cancel();
        }
        doStart();
    }
}
