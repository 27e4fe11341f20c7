/*
 * Creates a folder under the folder the user picked, after prompting for a name. Two bus listeners
 * are registered in the constructor, one for CreateListener and one for FolderNameListener. Each
 * moves to the activity's UI thread and ends in onNameRequested with a parent path: either the
 * folder currently held by FolderSelection or the name carried by the event. The name dialog hands
 * the typed text to onNameEntered, which rejects an empty name before addFolder posts a
 * create-folder message for the account. The task callback is moved back to the UI thread, where
 * the result is shown and listeners are notified.
 */
package com.elmelia.activity.folderslist.actions;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MailMessage;
import com.elmelia.Strings;
import com.elmelia.activity.folderslist.CreateListener;
import com.elmelia.activity.folderslist.FolderNameListener;
import com.elmelia.activity.folderslist.FolderPathCallback;
import com.elmelia.activity.folderslist.FolderPathListener;
import com.elmelia.activity.folderslist.FolderSelection;
import com.elmelia.activity.folderslist.FoldersDialogs;
import com.elmelia.activity.folderslist.PathSelectListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

public class AddFolderAction {
    private final ActivityHost activity;
    private FoldersDialogs view;
    /**
     * Passed with every subscribe call made by this action, alongside the listener.
     */
    private EventBus2 events = new EventBus2();
    private EventBus bus;
    private FolderSelection folders;
    private ServiceFacade channel;
    private String account;

    public AddFolderAction(ActivityHost activity, EventBus bus, FoldersDialogs view, FolderSelection folders, ServiceFacade channel, String account) {
        this.activity = activity;
        this.view = view;
        this.bus = bus;
        this.folders = folders;
        this.channel = channel;
        this.account = account;

        // All fields are assigned before registration, so a listener that fires later always finds
        // view, folders and account set.
        registerListeners();
    }

    private void registerListeners() {
        bus.subscribe(
                events,
                new CreateListener() {
                    @Override
                    public void onCreate() {
                        // The handler does no UI work itself; it posts to the activity's UI
                        // thread, because the next step opens a dialog.
                        postOnUi(AddFolderAction.this, new Runnable() {
                            @Override
                            public void run() {
                                requestName();
                            }
                        });
                    }

                    private void requestName() {
                        // The parent path is read from FolderSelection when the runnable runs, not
                        // when the event was published.
                        onNameRequested(folders.getFolderName());
                    }
                });

        bus.subscribe(
                events,
                new FolderNameListener() {
                    @Override
                    public void onFolderName(String name) {
                        // Copied into a final local so the anonymous Runnable below can capture
                        // it.
                        final String folder = name;

                        postOnUi(AddFolderAction.this, new Runnable() {
                            @Override
                            public void run() {
                                onName(folder);
                            }
                        });
                    }

                    private void onName(String name) {
                        onNameRequested(name);
                    }
                });
    }

    /**
     * Both listeners end here; the argument is used as the parent path of the new folder, not as
     * its name.
     */
    protected void onNameRequested(String name) {
        promptForName(name);
    }

    private void promptForName(final String folder) {
        // The dialog opens with no initial text. Its callback pairs the typed name with the parent
        // captured in folder, e.g. parent "Work" and typed "Projects" give onNameEntered("Work",
        // "Projects").
        view.showConfirm(
                null, new PathSelectListener() {
                    @Override
                    public void onPathSelected(String name) {
                        onNameEntered(folder, name);
                    }
                });
    }

    protected void onNameEntered(String path, String name) {
        // A null or empty name stops here with a toast, and no task is sent.
        if (StringUtils.isNullOrEmpty(name)) {
            view.toast(Strings.nameRequired());
            return;
        }

        addFolder(path, name);
    }

    private void addFolder(String path, String name) {
        // The progress toast is shown before the message is queued, so it appears even if the
        // request later fails.
        view.toast(Strings.keepString("Adding..."));
        MailMessage msg = TaskFactory2.createFolder(path, name);
        // The result comes back through TaskCallback; onAddResult reposts it to the UI thread
        // before the view is touched.
        AppUtils.postFlaggedChannelMessage(account, msg, new TaskCallback() {
            @Override
            public void onComplete(MailMessage m) {
                onAddResult(m);
            }
        });
    }

    protected void onAddResult(final MailMessage m) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        onFolderAdded(m);
                    }
                });
    }

    private void onFolderAdded(MailMessage m) {
        // On failure the error is logged through the view, and FolderPathCallback subscribers are
        // not notified.
        if (m.exception != null)
            view.logError(Strings.addFailed(), m.exception);
        else {
            view.toast(Strings.folderAdded());

            notifyFoldersChanged();
        }

        // Runs after both success and failure, so the FolderPathListener dependency is told the
        // account either way.
        AndroidUtils.<FolderPathListener>getDependency(FolderPathListener.class).onPathSelected(account);
    }

    private void notifyFoldersChanged() {
        // Publishes onPathChosen(account) to every FolderPathCallback subscriber on the bus.
        bus.getPublisher(FolderPathCallback.class).onPathChosen(account);
    }

    private void runOnUiThread(Runnable r) {
        activity.runOnUiThread(r);
    }

    /**
     * Static helper that lets the anonymous listeners call the private runOnUiThread through an
     * explicit instance.
     */
    static void postOnUi(AddFolderAction q, Runnable r) {
        q.runOnUiThread(r);
    }

    static FolderSelection getFolders(AddFolderAction q) {
        return q.folders;
    }

}
