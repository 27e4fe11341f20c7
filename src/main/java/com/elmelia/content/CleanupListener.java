/*
 * Callbacks for scheduling cleanup, registered by ContentCleanupController and fired by
 * CleanupTimer.
 */
package com.elmelia.content;

public interface CleanupListener {
    QueuedTask createTask(PreloadListener listener);

    void runCleanup();
}
