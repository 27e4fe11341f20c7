/*
 * Callbacks for an account's start, stop and progress counts.
 */
package com.elmelia.content;

public interface ContentEventListener {
    void onStart(String accountName);

    void onStop(String accountName);

    void onProgress(String accountName, int complete, int total);
}
