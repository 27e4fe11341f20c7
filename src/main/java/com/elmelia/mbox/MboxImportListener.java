/*
 * Callback with a single no-argument method and no return value.
 */
package com.elmelia.mbox;

public interface MboxImportListener {
    public void call();
}
