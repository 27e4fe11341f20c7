/*
 * Callback that delivers a single int result, passed as index.
 */
package com.elmelia.activity.messageactivity;

public interface IntCallback {
    void onIntResult(int index);
}
