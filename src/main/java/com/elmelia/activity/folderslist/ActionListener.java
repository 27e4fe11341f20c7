/*
 * Callback with no arguments, invoked when an action should run.
 */
package com.elmelia.activity.folderslist;

public interface ActionListener {
    void onAction();
}
