/*
 * Runs one sync pass for an account and stops at the first exception. It ensures a connection,
 * then syncs a fixed folder id and every folder in activeFlaggedIds and activeIds, and queues a
 * refresh for each folder in inactiveFlaggedIds. Next it waits for the offline session worker,
 * sends queued commands through ServiceFacade, cancels the account's query and waits for the
 * attachments preloader. IMAP accounts then get extra draft and account-store steps. email,
 * mailboxHandle and connectionManager are inherited from ConnectionTask, and onFinally2 hands
 * closing back to the controller.
 */
package com.elmelia.connectionmanagement;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.ProtocolNames;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.drafts.DraftErrorStore;
import com.elmelia.drafts.DraftsSyncTrigger;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.drafts.PendingDeleteManager;
import com.elmelia.content.attachments.AttachmentsPreloader;
import com.elmelia.offlinesession.OfflineSessionWorker;
import com.elmelia.second.AccountFlagSets;
import com.elmelia.second.MailSession;
import com.elmelia.second.SessionMap;
import com.elmelia.second.imap.ImapStore;
import com.elmelia.utils.AppUtils;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class ConnectionSyncTask extends ConnectionTask {

    public ConnectionSyncTask(ConnectionController connectionManager, String account, AccountFlagSets flagInfo) {
        super(connectionManager, account, flagInfo);
    }

    /**
     * When ConnectionManagement tracing is disabled this returns before String.format, so callers
     * pay no formatting cost; each line is prefixed with a version tag and the account email.
     */
    private void log(String format, Object... arguments) {
        if (Track.isDisabled("ConnectionManagement")) {
            return;
        }

        String message = String.format(format, arguments);
        Track.me("ConnectionManagement", "[SyncTask_v1][%s] %s", email, message);
    }

    @Override
    protected void onFinally2() {
        log("onFinally() / close connection if needed");
        // The controller decides whether the connection is actually closed, so this only signals
        // that the work is over.
        connectionManager.closeConnectionIfNeeded2();
    }

    @Override
    protected void doWork() throws Exception {
        log("onRun()");
        try {
            log("onRun() / ensure connection");
            // Every later step needs a live connection; an exception here leaves doWork at once,
            // because the finally block only logs and does not catch.
            ensureConnectionWithWait();

            log("onRun() / synchronize INBOX");
            AppUtils.syncFolder(email, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");

            // Folders are synced in a fixed order: the fixed id first, then activeFlaggedIds, then
            // activeIds; a throw from any syncFolder skips the remaining folders and all later
            // steps.
            for (String folder : mailboxHandle.activeFlaggedIds) {
                log("onRun() / synchronize offline and subscribed '%s'", folder);
                AppUtils.syncFolder(email, folder);
            }

            for (String folder : mailboxHandle.activeIds) {
                log("onRun() / synchronize just offline '%s'", folder);
                AppUtils.syncFolder(email, folder);
            }

            // These folders are not synced inline; closeSecondaryFolder only queues a refresh for
            // each.
            for (String folder : mailboxHandle.inactiveFlaggedIds) {
                log("onRun() / synchronize secondary and subscribed '%s'", folder);
                closeSecondaryFolder(email, folder);
            }

            // runAndWait blocks until the offline worker finishes, so its results exist before the
            // commands below are sent.
            DependencyLocator.getInstance3(OfflineSessionWorker.class).runAndWait();
            // Flag changes and deletes made meanwhile (offline too) go to the server now.
            new ServiceFacade(email).syncCall2(TaskFactory2.createPlayCommands());

            log("onRun() / preload");
            AppUtils.cancelQuery(email);

            log("onRun() / wakeup and wait attachments preloader");
            DependencyLocator.getInstance3(AttachmentsPreloader.class).wakeUpAndWait(email);

            // Computed once from the normalized email and reused by both IMAP-only blocks; other
            // protocols skip the drafts, pending-delete and account-store steps entirely.
            boolean isImap = ProtocolNames.isImap(ProtocolNames.normalize(email));
            if (isImap) {
                log("onRun() / Drafts uploader / clear errors");
                // Stored draft errors are cleared before any draft step below runs.
                DraftErrorStore.clear();
                log("onRun() / Drafts uploader / run");
                DependencyLocator.getInstance3(DraftsUploader.class).stop();

                log("onRun() / Drafts synchronizer / run");
                DraftsSyncTrigger.syncDrafts(email);

                log("onRun() / Drafts pending delete / sync");
                DependencyLocator.getInstance3(PendingDeleteManager.class).retryPending();
            }

            if (isImap) {
                log("onRun() / Sent mail uploader / run()");
                AppUtils.getAccountStore2().flushPending();
            }
        } finally {
            log("onRun() / exit");
        }
    }

    /**
     * Returns without doing anything when the session for this account is not an ImapStore after
     * unwrapping; otherwise it resolves the store keyed by the folder's subscribed URL and queues
     * a refresh of that folder.
     */
    private void closeSecondaryFolder(String email, String folder) throws MessagingException {
        SessionMap map = DependencyLocator.getInstance3(SessionMap.class);
        MailSession store = map.get(email);

        if (!AppUtils.isInstanceUnwrapped(store, ImapStore.class)) {
            return;
        }
        ImapStore imap = (ImapStore) store;
        String account = getAccount(folder);
        Folder inbox = imap.getConnectionManager().getStore(account).getFolder(folder);
        AppUtils.queueFolderRefresh(this.email, folder, inbox);
    }

    /**
     * The subscribed URL of the folder serves as the key for picking a store from the IMAP
     * connection manager.
     */
    private String getAccount(String folder) {
        return AppUtils.subscribedUrl(folder);
    }

}
