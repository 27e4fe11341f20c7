/*
 * Runs execute once on a background Timer thread after a delay, using a generation number to void
 * stale tasks instead of cancelling them. In repeating mode each schedule starts a fresh delay and
 * voids the earlier one, so a burst of calls runs execute once, after the last; otherwise calls
 * while a task is pending are ignored.
 */
package com.jalnetor.commons;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DelayedAction {

    private Timer timer;
    private long delayMillis;
    private boolean repeating;

    private int generation = 0;
    private boolean scheduled;

    public DelayedAction(long delayMillis, boolean repeating) {
        this.timer = new Timer(getClass().getName());
        this.delayMillis = delayMillis;
        this.repeating = repeating;
    }

    public synchronized void schedule()  {
        if(repeating) {
            // Example: schedule at 0 ms takes generation 1, schedule at 100 ms takes generation 2;
            // the first task then sees 1 != 2 and returns.
            generation++;
        } else if(scheduled) {
            return;
        }

        scheduled = true;
        timer.schedule(createTask(generation), delayMillis);
    }

    private TimerTask createTask(final int gen) {
        return new TimerTask() {
            @Override
            public void run() {
                onTimerFired(gen);
            }
        };
    }

    public synchronized void cancel() {
        // Pending tasks no longer match the generation, so they fire without executing.
        generation++;
        scheduled = false;
    }

    protected void onTimerFired(int gen) {
        synchronized (this) {
            if(generation != gen)
                return;
        }

        synchronized (this) {
            scheduled = false;
        }

        // Runs outside the lock, on the Timer thread.
        execute();
    }

    public abstract void execute();
}
