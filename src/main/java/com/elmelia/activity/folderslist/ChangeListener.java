/*
 * Callback interface with a single no-argument notification, onChanged.
 */
package com.elmelia.activity.folderslist;

public interface ChangeListener {

    public void onChanged();
}
