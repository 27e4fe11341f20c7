/*
 * Callback with no arguments, used to signal a create event.
 */
package com.elmelia.activity.folderslist;

public interface CreateListener {
    void onCreate();
}
