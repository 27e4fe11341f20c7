/*
 * Deletes a folder after the user confirms. A FolderIdListener event is moved to the UI thread and
 * opens the confirmFirst dialog. Confirming posts a delete-folder message for the account passed
 * to the constructor. The callback is reposted to the UI thread. On success a toast is shown, the
 * recent-folder record is updated for the message's account and path, and FolderPathCallback
 * subscribers are notified. The FolderPathListener dependency is notified whether or not the
 * delete succeeded.
 */
package com.elmelia.activity.folderslist.actions;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.MailMessage;
import com.elmelia.Strings;
import com.elmelia.activity.folderslist.Action;
import com.elmelia.activity.folderslist.FolderIdListener;
import com.elmelia.activity.folderslist.FolderPathCallback;
import com.elmelia.activity.folderslist.FolderPathListener;
import com.elmelia.activity.folderslist.FolderSelection;
import com.elmelia.activity.folderslist.FoldersDialogs;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

public class DeleteFolderAction {
    private final ActivityHost activity;
    private FoldersDialogs view;
    private EventBus2 events = new EventBus2();
    private EventBus bus;
    private ServiceFacade channel;
    private String account;

    public DeleteFolderAction(ActivityHost activity, EventBus bus, FoldersDialogs view, FolderSelection folders, ServiceFacade channel, String account) {
        this.activity = activity;
        this.view = view;
        this.bus = bus;
        this.channel = channel;
        this.account = account;

        // All fields used by the listeners are assigned before the subscription is made.
        registerListeners();
    }

    private void registerListeners() {
        bus.subscribe(
                events,
                new FolderIdListener() {
                    @Override
                    public void onFolderId(String path) {
                        // Copied into a final local for capture by the Runnable.
                        final String folder = path;

                        postOnUi(DeleteFolderAction.this, new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread because confirmDelete opens a dialog.
                                confirm(folder);
                            }
                        });
                    }

                    private void confirm(String path) {
                        confirmDelete(path);
                    }
                });
    }

    protected void confirmDelete(final String folder) {
        // The delete message is only built inside perform(), so cancelling the dialog sends
        // nothing.
        view.confirmFirst(
                new Action() {
                    @Override
                    public void perform() {
                        deleteFolderFrom(DeleteFolderAction.this, folder);
                    }
                });
    }

    private void deleteFolder(String path) {
        // The toast appears before the request is queued.
        view.toast(Strings.keepString("Deleting..."));
        MailMessage msg = TaskFactory2.deleteFolder(path);
        // Posted for the account passed to the constructor; the path comes from the event.
        AppUtils.postFlaggedChannelMessage(account, msg, new TaskCallback() {
            @Override
            public void onComplete(MailMessage m) {
                onDeleteResult(m);
            }
        });
    }

    protected void onDeleteResult(final MailMessage m) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        onFolderDeleted(m);
                    }
                });
    }

    private void onFolderDeleted(MailMessage m) {
        // The failure branch only logs through the view, with no recent update and no
        // FolderPathCallback notification.
        if (m.exception != null)
            view.logError(Strings.deleteFailed(), m.exception);
        else {
            view.toast(Strings.folderDeleted());
            // Uses the account and path carried back on the result message, not the constructor's
            // account.
            AppUtils.updateRecent(m.account, m.path);
            notifyFoldersChanged();
        }

        // Reached on both success and failure.
        AndroidUtils.<FolderPathListener>getDependency(FolderPathListener.class).onPathSelected(account);
    }

    private void notifyFoldersChanged() {
        bus.getPublisher(FolderPathCallback.class).onPathChosen(account);
    }

    private void runOnUiThread(Runnable r) {
        activity.runOnUiThread(r);
    }

    static void postOnUi(DeleteFolderAction q, Runnable r) {
        q.runOnUiThread(r);
    }

    /**
     * Static bridge so the anonymous Action can call the private deleteFolder.
     */
    static void deleteFolderFrom(DeleteFolderAction q, String path) {
        q.deleteFolder(path);
    }

}
