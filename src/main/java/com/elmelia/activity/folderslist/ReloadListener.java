package com.elmelia.activity.folderslist;

/**
 * Callback with no arguments; the fragment clears recent folders when it fires.
 */
public interface ReloadListener {
    void onReloadRequested();
}
