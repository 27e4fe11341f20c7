/*
 * Runs a one-shot callback after a number of minutes, in one of two ways. An in-process
 * java.util.Timer calls onTimer, or an AlarmScheduler with the same id calls onAlarm. restart
 * first cancels both mechanisms and then arms only the one chosen by TimerType, so at most one is
 * pending at a time. The Timer is rebuilt on demand because cancel discards it.
 */
package com.elmelia.alarms;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class TimerOrAlarm {
    private final int timerId;
    private Timer timer;
    private TimerTask timerTask;
    private AlarmScheduler alarmScheduler;

    public TimerOrAlarm(int timerId) {
        // The Timer's thread is created here, and onTimer later runs on that thread, not on the
        // caller's thread.
        timer = new Timer(getClass().getName());
        this.timerId = timerId;

        alarmScheduler = new AlarmScheduler(timerId) {
            @Override
            protected void onAlarm() {
                log("onAlarmReceived");
                TimerOrAlarm.this.onAlarm();
            }
        };
    }

    protected abstract void onTimer();

    private void cancelAlarm() {
        log("cancelAlarm");
        alarmScheduler.cancel();
    }

    protected abstract void onAlarm();

    private void cancelTimer() {
        // A cancelled java.util.Timer rejects new tasks with IllegalStateException, so it is
        // dropped here and scheduleTimer2 builds a fresh one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask == null) {
            return;
        }
        log("cancelTimer");

        timerTask.cancel();
        timerTask = null;
    }

    private void schedule(TimerType timerType, int intervalInMinutes) {
        log("schedule, timerType = %s, intervalInMinutes = %s", timerType, intervalInMinutes);

        // Integer.MAX_VALUE means "don't schedule". Since restart has already cancelled,
        // restart(type, Integer.MAX_VALUE) just stops everything.
        if (intervalInMinutes == Integer.MAX_VALUE) {
            return;
        }

        // Any value other than Alarm, including null, takes the Timer path.
        if (timerType == TimerType.Alarm) {
            scheduleAlarm2(intervalInMinutes);
        } else {
            scheduleTimer2(intervalInMinutes);
        }
    }

    private void scheduleAlarm2(int intervalInMinutes) {
        log("scheduleAlarm(intervalInMinutes = %s)", intervalInMinutes);

        alarmScheduler.schedule(intervalInMinutes);
    }

    private void scheduleTimer2(int intervalInMinutes) {
        log("scheduleTimer(%s)", intervalInMinutes);

        timerTask = new TimerTask() {
            @Override
            public void run() {
                onTimer();
            }
        };
        // For example, 5 minutes becomes a delay of 300,000 ms before the task runs once.
        long interval = DateUtils.minutesToMilliseconds(intervalInMinutes);
        if (timer == null) {
            timer = new Timer(getClass().getName());
        }
        timer.schedule(timerTask, interval);
    }

    private void log(String format, Object... arguments) {
        String what = String.format(format, arguments);
        Track.me("Sleep", "[TimerOrAlarm][%s] %s", timerId, what);
    }

    public void cancel() {
        log("cancel");
        cancelTimer();
        cancelAlarm();
    }

    public void restart(TimerType timerType, int intervalInMinutes) {
        log("restart, timerType = %s, intervalInMinutes = %s", timerType, intervalInMinutes);

        // Cancelling before scheduling means a restart never leaves both a timer and an alarm
        // pending.
        cancel();
        schedule(timerType, intervalInMinutes);
    }
}
