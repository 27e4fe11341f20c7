/*
 * Accepts Runnables that carry listener callbacks from these worker threads.
 */
package com.elmelia.channels;

public interface ICallbackQueue {
    void send(Runnable runnable);
}
