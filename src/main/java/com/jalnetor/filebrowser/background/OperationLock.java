/*
 * Makes a one-permit semaphore work as a mutual-exclusion lock whose acquire never gives up. If
 * the wait is interrupted, it logs the interrupt, waits again without interruption, and then
 * restores the thread's interrupt flag.
 */
package com.jalnetor.filebrowser.background;

import com.jalnetor.commons.diagnostic.Track;

import java.util.concurrent.Semaphore;

public class OperationLock {
    private Semaphore semaphore = new Semaphore(1);

    protected void acquire() {
        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            Track.it(e);
            semaphore.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
    }

    protected void release() {
        semaphore.release();
    }
}
