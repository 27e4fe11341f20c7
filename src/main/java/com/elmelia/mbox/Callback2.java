package com.elmelia.mbox;

/**
 * A single callback with no arguments and no result.
 */
public interface Callback2 {
    public void call();
}
