/*
 * Triggers a daily background cleanup: start hands a TimerTask to JitteredScheduler, and each
 * firing calls runCleanup on the CleanupListener registered with the IntPairEvent registry.
 */
package com.elmelia.content;

import app.events.IntPairEvent;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.JitteredScheduler;

import java.util.TimerTask;

public class CleanupTimer {

    private IntPairEvent events;

    public CleanupTimer() {
        events = DependencyLocator.getInstance3(IntPairEvent.class);
    }

    protected void onTimer() {
        Track.it("onTimer", "Cleanup");
        events.getListener(CleanupListener.class).runCleanup();
    }

    public void start() {
        JitteredScheduler.scheduleDaily(new TimerTask() {
            @Override
            public void run() {
                onTimer();
            }
        });
    }
}
