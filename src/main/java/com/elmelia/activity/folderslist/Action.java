package com.elmelia.activity.folderslist;

/**
 * Deferred work that Dialogs runs once the user confirms.
 */
public interface Action {

    public void perform();
}
