package com.elmelia.activity.folderslist;

/**
 * Callback with no arguments; the fragment refreshes its folders when it fires.
 */
public interface RefreshRequestListener {
    void onRefresh();
}
