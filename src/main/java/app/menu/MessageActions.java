/*
 * The message operations MenuItemDispatcher can call, taken from the event bus. The caller
 * supplies the account and the selected message uids as arguments.
 */
package app.menu;

import android.view.MenuItem;

import com.elmelia.SyncTarget;

public interface MessageActions {

    /**
     * Receives every id from 130 to 170, plus the originating MenuItem so the implementation can
     * tell them apart.
     */
    void handleMenuItem(int itemId, String account, String[] selectedUids, MenuItem item);

    void openAccount(String account, String folder);

    void reportSpam();

    void moveToFolder();

    void markNotSpam(String[] selectedUids);

    void moveFromSpam(String[] selectedUids);

    void delete(String[] selectedUids, SyncTarget target);

    void classifySender(String[] selectedUids);

    /**
     * The dispatcher always passes an empty runnable as doneCallback.
     */
    void copyOrMove(String account, String[] selectedUids, Runnable doneCallback, boolean copy, boolean auto);

    void applyLabel(String account, String[] selectedUids);

    void unsnooze(String[] selectedUids);

    void markAsSpam(String[] selectedUids);

    void toggleMute();

    void markAllUnread();

    void markAllRead();

    void refresh();

    void refreshAll();

    void deleteAll();

    void moveToSpam(String account, String[] selectedUids);

    void snoozeMessages(String[] selectedUids);

    void saveAttachments(String[] selectedUids);

    void printMessages();

    void setStarred(String[] selectedUids, boolean flag);

    void setFlagged(String[] selectedUids, boolean flag);

    void showHeaders();

    void archive();
}
