/*
 * Lifecycle shared by queued tasks: tryStart and finish decide whether a task runs or is
 * cancelled. A one-shot latch releases waitForFinish once the task completes or is cancelled
 * before it starts.
 */
package com.elmelia.content;

import java.util.concurrent.CountDownLatch;

public abstract class QueuedTask {

    private CountDownLatch latch = new CountDownLatch(1);
    private boolean started = false;
    private volatile boolean finished = false;

    public abstract void execute();

    public void waitForFinish() throws InterruptedException {
        latch.await();
    }

    public synchronized boolean tryStart() {
        if (finished) {
            return false;
        }

        started = true;
        return true;
    }

    /**
     * A task that never started gets no signalDone call, so its latch is released here; for a
     * running task, waiters stay blocked until signalDone.
     */
    public synchronized void finish() {
        if (!started) {
            latch.countDown();
        }
        finished = true;
    }

    public synchronized void signalDone() {
        latch.countDown();
    }

    public synchronized boolean isFinished() {
        return finished;
    }
}
