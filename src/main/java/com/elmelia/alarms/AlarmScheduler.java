/*
 * Schedules a one-shot alarm that wakes the device a given number of minutes from now, and runs
 * the subclass's onAlarm when it fires. Each instance has one integer id, and the constructor
 * fetches the Context and event bus from DependencyLocator, then subscribes a listener at once.
 * AlarmBroadcastReceiver fires AlarmListener.onReceived with the id carried in the intent, and
 * this listener ignores every id but its own. Each schedule replaces the previous pending alarm,
 * and cancel removes it.
 */
package com.elmelia.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.elmelia.eventing.EventBus2;

public abstract class AlarmScheduler {
    private PendingIntent pendingIntent;
    private IntPairEvent eventBus;
    private Context context;
    private EventBus2 eventToken;
    private int alarmId;
    private AlarmManager alarmManager;

    public AlarmScheduler(int alarmId) {
        eventToken = new EventBus2();

        this.alarmId = alarmId;

        context = DependencyLocator.getInstance3(Context.class);
        eventBus = DependencyLocator.getInstance3(IntPairEvent.class);

        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Subscribing here means every instance listens from the moment it is built, before
        // schedule is ever called.
        subscribe();
    }

    private void subscribe() {
        eventBus.subscribe(eventToken, new AlarmListener() {
            @Override
            public void onReceived(int alarmId) {
                log("onReceived(%s)", alarmId);

                // Alarms for other instances pass through this listener too; only a matching id
                // reaches onAlarm.
                if (AlarmScheduler.this.alarmId != alarmId) {
                    return;
                }

                onAlarm();
            }
        });
    }

    private void log(String format, Object... arguments) {
        String what = String.format(format, arguments);
        Track.me("Sleep", "[Alarm][%s] %s", alarmId, what);
    }

    public void cancel() {
        // Calling cancel twice, or before any schedule, does nothing.
        if (pendingIntent == null) {
            return;
        }
        alarmManager.cancel(pendingIntent);
        pendingIntent = null;
    }

    protected abstract void onAlarm();

    public void schedule(int intervalInMinutes) {
        long interval = DateUtils.minutesToMilliseconds(intervalInMinutes);

        // Cancelling first means at most one alarm from this instance is pending, so scheduling
        // twice in a row leaves only the later time.
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }

        Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.putExtra("AlarmName", alarmId);

        // The request code is the alarm id, so different instances get separate PendingIntents,
        // while the same id resolves to the same one and is replaced. For example, schedule(30)
        // sets when to the elapsed time now plus 1,800,000 ms.
        pendingIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_IMMUTABLE);
        long when = SystemClock.elapsedRealtime() + interval;

        // On API 23 and above, setAndAllowWhileIdle lets the alarm fire during Doze;
        // ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            log("setAndAllowWhileIdle()");
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, pendingIntent);
        } else {
            log("set()");
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, pendingIntent);
        }
    }
}
