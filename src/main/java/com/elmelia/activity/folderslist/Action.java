package com.elmelia.activity.folderslist;

/**
 * Deferred work that FoldersDialogs runs once the user confirms.
 */
public interface Action {

    public void perform();
}
