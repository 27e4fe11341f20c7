/*
 * Handles FolderLabelListener events by asking for confirmation and then running the emptyFolder
 * task for the event's folder on the event's account. The account comes from each event, not from
 * the constructor, so a new ServiceFacade is built per confirmed request. The completion passes
 * through view.runOnUi and then through the activity's runOnUiThread before showCheckResult reads
 * the message. The result is either an error dialog carrying the exception or an info dialog.
 */
package com.elmelia.activity.folderslist.actions;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.MailMessage;
import com.elmelia.activity.folderslist.Action;
import com.elmelia.activity.folderslist.FolderLabelListener;
import com.elmelia.activity.folderslist.FoldersDialogs;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;

public class CheckFolderAction {
    private final ActivityHost activity;
    private FoldersDialogs view;
    private EventBus2 events = new EventBus2();
    private EventBus bus;

    public CheckFolderAction(ActivityHost activity, EventBus bus, FoldersDialogs view) {
        this.activity = activity;
        this.view = view;
        this.bus = bus;

        // Subscribes as soon as the action is built; view and bus are assigned before this call.
        registerListeners();
    }

    private void registerListeners() {
        bus.subscribe(
                events,
                new FolderLabelListener() {
                    @Override
                    public void onFolderLabel(String accountEmail, String path) {
                        // Both event values are copied into final locals so the Runnable can
                        // capture them.
                        final String labelAccountEmail = accountEmail;
                        final String folderLabel = path;

                        postOnUi(CheckFolderAction.this, new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the activity's UI thread because retryCheck opens a
                                // confirmation dialog.
                                retry(labelAccountEmail, folderLabel);
                            }
                        });
                    }

                    private void retry(String accountEmail, String path) {
                        retryCheck(accountEmail, path);
                    }
                });
    }

    protected void retryCheck(final String accountEmail, final String folderLabel) {
        // Nothing is sent unless the user confirms. The Action then calls checkFolder with the
        // account and label captured from the event.
        view.confirmSecond(
                new Action() {
                    @Override
                    public void perform() {
                        checkFolderFrom(CheckFolderAction.this, accountEmail, folderLabel);
                    }
                });
    }

    private void checkFolder(String accountEmail, String folderLabel) {
        // A fresh ServiceFacade is bound to the event's account email for this request only.
        ServiceFacade channel = new ServiceFacade(accountEmail);
        // Sends the message built by TaskFactory2.emptyFolder for the label; the callback receives
        // the finished MailMessage.
        channel.executeWithCallback(
                TaskFactory2.emptyFolder(folderLabel),
                new TaskCallback() {
                    @Override
                    public void onComplete(final MailMessage m) {
                        // First hop through the dialogs' runOnUi. onCheckDone then posts again
                        // through the activity, so the result is shown after two queued hops.
                        getView(CheckFolderAction.this).runOnUi(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onCheckDone(m);
                                    }
                                });
                    }
                });
    }

    protected void onCheckDone(MailMessage m) {
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        showCheckResult(m);
                    }
                });
    }

    private void showCheckResult(MailMessage m) {
        // hasError() picks the branch: showError gets m.exception, otherwise the info dialog is
        // shown.
        if (m.hasError())
            view.showError(m.exception);
        else
            view.showInfo();
    }

    private void runOnUiThread(Runnable r) {
        activity.runOnUiThread(r);
    }

    static void postOnUi(CheckFolderAction q, Runnable r) {
        q.runOnUiThread(r);
    }

    /**
     * Static bridge so the anonymous Action can reach the private checkFolder.
     */
    static void checkFolderFrom(CheckFolderAction q, String accountEmail, String folderLabel) {
        q.checkFolder(accountEmail, folderLabel);
    }

    static FoldersDialogs getView(CheckFolderAction q) {
        return q.view;
    }

}
