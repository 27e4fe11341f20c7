/*
 * Renames a folder after prompting for the new name. The FolderSelectionListener has two entry
 * points. onSelectedName uses the folder currently held by FolderSelection as the parent and the
 * event's name as the old name. onSelectedFolder supplies both parent and old name itself. The
 * prompt is prefilled with the old name, and the typed name is validated on the UI thread. Unlike
 * the add and delete actions, the rename goes through
 * FoldersCache.forAccount(account).renameFolderAsync rather than a posted channel message. The
 * result is shown on the UI thread, and FolderPathListener is notified in both outcomes.
 */
package com.elmelia.activity.folderslist.actions;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.fast.prototype.nav.customization.FoldersCache;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MailMessage;
import com.elmelia.Strings;
import com.elmelia.activity.folderslist.FolderPathCallback;
import com.elmelia.activity.folderslist.FolderPathListener;
import com.elmelia.activity.folderslist.FolderSelection;
import com.elmelia.activity.folderslist.FolderSelectionListener;
import com.elmelia.activity.folderslist.FoldersDialogs;
import com.elmelia.activity.folderslist.PathSelectListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;

public class RenameFolderAction {
    private final ActivityHost activity;
    private FoldersDialogs view;
    private EventBus2 events = new EventBus2();
    private EventBus bus;
    private FolderSelection folders;
    private ServiceFacade channel;
    private String account;

    public RenameFolderAction(ActivityHost activity, EventBus bus, FoldersDialogs view, FolderSelection folders, ServiceFacade channel, String account) {
        this.activity = activity;
        this.view = view;
        this.bus = bus;
        this.folders = folders;
        this.channel = channel;
        this.account = account;

        // Fields are assigned first, so the listeners below can read folders and account when they
        // fire.
        registerListeners();
    }

    private void registerListeners() {
        bus.subscribe(
                events,
                new FolderSelectionListener() {
                    @Override
                    public void onSelectedName(final String name) {
                        // Both callbacks move to the activity's UI thread before anything else,
                        // because the next step opens a dialog.
                        postOnUi(
                                RenameFolderAction.this,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onName(name);
                                    }
                                });
                    }

                    private void onName(String oldName) {
                        // The parent comes from the current selection at run time; the event
                        // supplies only the old name.
                        onNameRequested(folders.getFolderName(), oldName);
                    }

                    @Override
                    public void onSelectedFolder(final String path, final String name) {
                        postOnUi(
                                RenameFolderAction.this,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onFolder(path, name);
                                    }
                                });
                    }

                    private void onFolder(String parent, String oldName) {
                        // The parent and old name come straight from the event.
                        onNameRequested(parent, oldName);
                    }
                });
    }

    protected void onNameRequested(final String path, final String oldName) {
        promptNewName(path, oldName);
    }

    private void promptNewName(final String path, final String oldName) {
        // The dialog is prefilled with oldName. Its callback returns the typed name together with
        // the captured path and oldName.
        view.showConfirm(
                oldName, new PathSelectListener() {
                    @Override
                    public void onPathSelected(String name) {
                        onNameEntered(path, oldName, name);
                    }
                });
    }

    protected void onNameEntered(final String path, final String oldName, final String name) {
        // Posts once more to the UI thread before validating, so validation and the toast run
        // there whichever thread the dialog callback used.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The arguments are reordered here: validateAndRename takes the new name
                        // first.
                        validateAndRename(name, path, oldName);
                    }
                });
    }

    private void validateAndRename(String name, String path, String oldName) {
        // An empty or null new name ends with a toast and no rename request.
        if (StringUtils.isNullOrEmpty(name)) {
            view.toast(Strings.nameRequired());
            return;
        }

        renameFolder(path, oldName, name);
    }

    private void renameFolder(String path, String oldName, String newName) {
        // The progress toast is shown before the async rename starts.
        view.toast(Strings.keepString("Renaming..."));

        TaskCallback callback = new TaskCallback() {
            @Override
            public void onComplete(final MailMessage m) {
                onRenameDone(m);
            }
        };

        // The rename is delegated to the account's FoldersCache with parent path, old and new
        // names; the callback gets the result message.
        FoldersCache.forAccount(account).renameFolderAsync(path, oldName, newName, callback);
    }

    protected void onRenameDone(final MailMessage m) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        onRenameResult(m);
                    }
                });
    }

    private void onRenameResult(MailMessage m) {
        // On failure the error is logged, and FolderPathCallback subscribers are not notified.
        if (m.exception != null)
            view.logError(Strings.renameFailed(), m.exception);
        else {
            view.toast(Strings.folderRenamed());
            notifyFoldersChanged();
        }

        // Runs after both outcomes.
        AndroidUtils.<FolderPathListener>getDependency(FolderPathListener.class).onPathSelected(account);
    }

    private void notifyFoldersChanged() {
        bus.getPublisher(FolderPathCallback.class).onPathChosen(account);
    }

    private void runOnUiThread(Runnable r) {
        activity.runOnUiThread(r);
    }

    static void postOnUi(RenameFolderAction q, Runnable r) {
        q.runOnUiThread(r);
    }

    static FolderSelection getFolders(RenameFolderAction q) {
        return q.folders;
    }

}
