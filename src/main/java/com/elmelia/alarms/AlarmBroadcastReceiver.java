package com.elmelia.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.commons.async.AsyncTasks;
import com.elmelia.commons.async.BackgroundJob;

/**
 * Forwards every alarm broadcast to the shared IntPairEvent bus. Each AlarmScheduler filters by
 * id, so one receiver serves all alarms.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {
    private IntPairEvent eventBus = DependencyLocator.getInstance3(IntPairEvent.class);

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // An intent without the "AlarmName" extra yields -1. It reaches only a scheduler built
        // with id -1.
        final int alarmName = intent.getIntExtra("AlarmName", -1);

        log("onReceive, alarmName = %s", alarmName);

        // Listeners run on a background job, not in onReceive, so onAlarm handlers run off the
        // main thread. The broadcast stays open until they return, so the system keeps the
        // process (and the alarm's wake lock) for them.
        final PendingResult pendingResult = goAsync();
        new BackgroundJob() {
            @Override
            protected void doWork() throws Exception {
                try {
                    eventBus.fire(AlarmListener.class).onReceived(alarmName);
                } finally {
                    pendingResult.finish();
                }
            }
        }.executeOn(AsyncTasks.threadExecutor);
    }

    private void log(String format, Object... arguments) {
        Track.me("Sleep", "[AlarmBroadcastReceiver] " + format, arguments);
    }
}
