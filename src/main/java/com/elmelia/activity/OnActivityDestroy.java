/*
 * Listener called through MyActivity's event bus when the activity is destroyed.
 */
package com.elmelia.activity;

public interface OnActivityDestroy {
    void onDestroy();
}
