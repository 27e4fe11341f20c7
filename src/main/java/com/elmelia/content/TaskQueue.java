/*
 * Single-worker queue for QueuedTask items: start launches one thread that takes tasks, runs them
 * one at a time and exposes the running task as current. Both enqueue methods first finish and
 * drop every waiting task, so at most one task waits at a time. replaceAndEnqueue also finishes
 * the running task. The mutating methods are synchronized and current is volatile because the
 * caller threads and the worker share them.
 */
package com.elmelia.content;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class TaskQueue<T extends QueuedTask> {

    private boolean started = false;
    /**
     * Capacity 100 is never approached through these methods, since every add follows a drain; add
     * throws IllegalStateException on a full queue.
     */
    private BlockingQueue<T> queue = new ArrayBlockingQueue<T>(100);
    private volatile T current;

    // Marks every task still waiting in the queue as finished and drops it.
    private void cancelPending() {
        ArrayList<T> list = new ArrayList();
        queue.drainTo(list);
        for (QueuedTask t : list) {
            t.finish();
        }
    }

    public synchronized void replaceAndEnqueue(T task) {
        cancelPending();

        T prevCurrent = current;
        if (prevCurrent != null) {
            // finish does not interrupt execute; it only marks the task finished, which the task
            // can see through isFinished.
            prevCurrent.finish();
        }

        queue.add(task);
    }

    public synchronized void enqueue(T task) {
        cancelPending();

        queue.add(task);
    }

    public T getCurrent() {
        return current;
    }

    // Worker loop: takes the queued tasks and runs them one at a time.
    protected void runLoop() {
        Track.it("run()", "Cleanup", "Preload");
        while (true) {
            try {
                current = queue.take();
                Track.it("took task", "Cleanup", "Preload");

                {
                    // False when the task was finished before the worker took it; finish has
                    // already released its latch.
                    boolean ready = current.tryStart();
                    if (!ready) {
                        Track.it("continue", "Cleanup", "Preload");
                        continue;
                    }
                }

                try {
                    Track.it("task.run =>", "Cleanup", "Preload");
                    current.execute();
                    Track.it("task.run <=", "Cleanup", "Preload");
                } finally {
                    Track.it("task.complete", "Cleanup", "Preload");
                    // Runs in finally so waiters are released even when execute throws; the outer
                    // catch then tracks the exception and the loop goes on.
                    current.signalDone();
                }
            } catch (Exception ex) {
                Track.it("error", "Cleanup", "Preload");
                Track.it(ex);
            } finally {
                // Cleared on every path, including skipped tasks, so getCurrent returns null while
                // the worker waits.
                current = null;
            }
        }
    }

    /**
     * Idempotent: a later call returns without starting another thread.
     */
    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }

            ThreadUtils.startThreadFor(getClass(), new Runnable() {
                @Override
                public void run() {
                    runLoop();
                }
            });
            started = true;
        }
    }
}
