/*
 * Contract for running a Runnable; each implementation decides the thread and timing, or whether
 * it runs at all.
 */
package com.elmelia.commons.async;

public interface TaskExecutor {
    void execute(Runnable runnable);
}
