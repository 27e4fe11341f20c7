/*
 * Adapts an Exchange Web Services mailbox to the Channel operations. Each override turns a request
 * into EWS calls on `service` and wraps the result in a MailMessage, mostly built through
 * TaskFactory, with most failures rethrown as MessagingException. openConnection must run first:
 * it creates `service` and records inboxId, which toFolder compares against. When
 * settings.isOffice365 is set, a second service object holds a streaming subscription on the Inbox
 * and ConnectionState tracks that link. Otherwise notifyStateChange with the fixed pseudo-id is
 * called once on open. In the streaming case it is called after the subscription opens and again
 * on each notification.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.io.TlsCancelableInputStream;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.ews.base.Ews;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Identifier;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.RangeUtils;
import com.elmelia.RecipientInfo;
import com.elmelia.TimeToRecoverListener;
import com.elmelia.SyncTarget;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.connectionstatus.ConnectionMode;
import com.elmelia.connectionstatus.ConnectionState;
import com.elmelia.eventing.EventBus;
import com.elmelia.eventing.EventBus2;
import com.elmelia.ews.EwsHelper;
import com.elmelia.ews.EwsOperations;
import com.elmelia.ews.EwsPropertySets;
import com.elmelia.ews.EwsServiceFactory;
import com.elmelia.ews.EwsServiceSetup;
import com.elmelia.ews.ValidationResult;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.sync.SyncKeys;
import com.elmelia.utils.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import microsoft.exchange.webservices.data.DeleteMode;
import microsoft.exchange.webservices.data.EventType;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IFindItemsResults;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IItemView;
import microsoft.exchange.webservices.data.INotificationEventArgs;
import microsoft.exchange.webservices.data.INotificationEventDelegate2;
import microsoft.exchange.webservices.data.IPropertySet;
import microsoft.exchange.webservices.data.IServiceResponse;
import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.IStreamingSubscription;
import microsoft.exchange.webservices.data.IStreamingSubscriptionConnection;
import microsoft.exchange.webservices.data.ISubscriptionErrorDelegate2;
import microsoft.exchange.webservices.data.ISubscriptionErrorEventArgs;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemSchema;
import microsoft.exchange.webservices.data.PropertySet;
import microsoft.exchange.webservices.data.SendCancellationsMode;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.attachments.IAttachment;
import microsoft.exchange.webservices.data.attachments.IAttachmentCollection;
import microsoft.exchange.webservices.data.attachments.IFileAttachment;
import microsoft.exchange.webservices.data.folders.IFindFoldersResults;
import microsoft.exchange.webservices.data.folders.IFolder;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;
import microsoft.exchange.webservices.data.tasks.AffectedTaskOccurrence;

public class EwsMailProvider extends Channel {

    /**
     * Created by openConnection and used by the mailbox operations; it stays null until then.
     */
    private IExchangeService service;
    /**
     * Server unique id of the Inbox, read in openConnection. toFolder swaps it for the fixed
     * pseudo-id, so it must be set before any folder listing.
     */
    private String inboxId;
    private EventBus2 eventBus = new EventBus2();
    private ProviderSettingsCache modelStore = DependencyLocator.getInstance3(ProviderSettingsCache.class);
    /**
     * The only folder the streaming subscription watches.
     */
    private IFolderId inboxFolderId = getFactory().new_FolderId(WellKnownFolderName.Inbox);
    /**
     * Non-null only while streaming is up. closeStreaming resets it to null, which
     * reconnectIfNeeded reads as not connected.
     */
    private IStreamingSubscriptionConnection connection;
    private IStreamingSubscription subscription;

    private static final int HEARTBEAT_SECONDS = 60;
    private static final int PAGE_SIZE = 100;
    private static final int KEEP_ALIVE_MINUTES = 10;
    /**
     * Retry schedule handed to ConnectionState, with six entries; the last two evaluate to 300 and
     * 420.
     */
    private static final int[] RETRY_DELAYS = new int[] { 5, 20, 55, 120, 5 * 60, 7 * 60, };

    private ServiceFacade channel;
    private EventBus notifier;
    private ConnectionState connectionStatus;
    /**
     * Set only in openConnection's isOffice365 branch. While it is null, connect just reports
     * Disconnected instead of subscribing.
     */
    private IExchangeService pendingService;

    /**
     * notifier and connectionStatus exist only for isOffice365 settings. The recovery listener,
     * registered with eventBus as owner, calls onSyncRequested, which restarts streaming once the
     * connection has been cleared.
     */
    public EwsMailProvider(AccountModel accountModel, ProviderSettings settings) {
        super(accountModel, settings);
        channel = new ServiceFacade(email);
        if (isOffice365()) {
            notifier = new EventBus();
            connectionStatus = new ConnectionState(email, notifier, RETRY_DELAYS);
            notifier.subscribe(eventBus, new TimeToRecoverListener() {
                @Override
                public void onResult(String value) {
                    onSyncRequested();
                }
            });
        }
    }

    /**
     * Returns the first result, or null when the result set is empty. loadItem asks for a one-item
     * view, so this picks out that single item.
     */
    private IItem findFirstItem(IFindItemsResults<IItem> findResults) {
        for (IItem result : Ews.iterate(findResults)) {
            return result;
        }
        return null;
    }

    private void markFlagged(String srcPath, String[] uids, boolean value) throws MessagingException {
        try {
            EwsOperations.setFlagged(email, service, uids, value);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    private IFolderId toFolderId(String path) throws Exception {
        return EwsOperations.toFolderId(path);
    }

    /**
     * Pages through the direct children of path, PAGE_SIZE folders per request, converting each
     * with toFolder until the server reports no more pages. Passing limit only writes a warning to
     * the log; the loop still runs until the last page.
     */
    private List<RecipientInfo> listFolders(String path, int limit) throws Exception, ServiceLocalException {
        List<RecipientInfo> r = AndroidUtils.newArrayList();

        IFolderId folderId = toFolderId(path);

        IFolderView s = getFactory().new_FolderView(PAGE_SIZE);
        while (true) {
            IFindFoldersResults find = service.findFolders(folderId, null, s);

            for (IFolder folder : Ews.iterate(find)) {
                r.add(toFolder(folder));
            }

            if (!find.isMoreAvailable()) {
                break;
            }

            // The next view starts at the offset the server returned, so consecutive pages neither
            // overlap nor skip folders.
            s = getFactory().new_FolderView(PAGE_SIZE, find.getNextPageOffset());

            if (r.size() > limit) {
                Track.me("Warning", "We don't load more than %s folders.", limit);
            }
        }

        return r;
    }

    /**
     * Builds a folder tree breadth-first, three levels below the mailbox root, and returns it as a
     * hierarchy task.
     */
    private MailMessage getFolders() throws MessagingException {
        // Set before listing because fixFolderPaths joins keys with "/".
        AppUtils.setHierarchyDelimiter(email, "/");
        try {
            // Seeded with an empty root entry whose accountId serves as the top-level path for the
            // first listFolders call.
            List<RecipientInfo> folders = AndroidUtils.listOfArray(new RecipientInfo());
            int start = 0;
            // Pass i expands only the entries added by the previous pass, from start to end. Pass
            // 0 expands the root (0..1), pass 1 its children, and pass 2 the grandchildren.
            // Folders found in pass 2 are kept but not expanded.
            for (int i = 0; i < 3; i++) {
                int end = AndroidUtils.sizeOf(folders);
                for (; start < end; start++) {
                    RecipientInfo folder = folders.get(start);
                    int level = i;
                    // fixFolderPaths has already moved each folder's server id into accountId, so
                    // this lists that folder's own children.
                    List<RecipientInfo> sub = listFolders(folder.accountId, 100);

                    fixFolderPaths(level, folder, sub);

                    folders.addAll(sub);
                }
            }
            // Drops the seed root so only real folders are returned.
            folders.remove(0);
            return TaskFactory.getFoldersHierarchyTask(RecipientInfo.toArray(folders));
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    private boolean isOffice365() {
        return settings.isOffice365;
    }

    /**
     * A failed validation becomes a RuntimeException carrying result.error when one is set, or a
     * generic message otherwise.
     */
    private IExchangeService createService() {
        ValidationResult result = new ValidationResult();
        IExchangeService r = EwsServiceFactory.createService(email, settings, result);
        if (!result.isValid()) {
            if (result.error != null) {
                throw new RuntimeException(result.error);
            } else {
                throw new RuntimeException("Validation failed.");
            }
        }
        return r;
    }

    private MailMessage buildMessage(Message mimeMessage, int msgNo, Identifier uid) {
        MailMessage pi = new MailMessage();
        pi.message = mimeMessage;
        pi.email = email;
        pi.uid = uid;
        pi.msgNo = msgNo;
        return pi;
    }

    /**
     * Builds a summary from an item. The uid comes from SyncKeys. seen is filled only for
     * IEmailMessage items and keeps its default for other item types. Importance is mapped to a
     * priority.
     */
    private MailMessage toMessageInfo(IItem message, int msgNo) throws MessagingException, ServiceLocalException {
        String uid = SyncKeys.getEwsId(message);
        MailMessage r = new MailMessage();
        r.email = r.account = email;
        r.uid = Identifier.of(uid);
        r.item = message;
        r.msgNo = msgNo;
        if (message instanceof IEmailMessage) {
            r.seen = ((IEmailMessage) message).getIsRead();
        }
        r.priority = EwsHelper.toMailPriority(message.getImportance());
        r.itemClass = message.getItemClass();
        return r;
    }

    /**
     * Rewrites toFolder's output in place. The server id moves from address into accountId, the
     * parent's id goes into description, and the depth into position. key becomes the slash path:
     * with parent key "Inbox" and child "Work" it is "Inbox/Work", and with an empty parent key it
     * is just "Work".
     */
    private void fixFolderPaths(int level, RecipientInfo parent, List<RecipientInfo> sub) {
        for (RecipientInfo s : sub) {
            s.accountId = s.address;
            s.address = null;
            s.description = parent.accountId;
            s.position = level;
            s.key = "";
            if (AndroidUtils.isNotEmptyString(parent.key)) {
                s.key += parent.key + "/";
            }
            s.key += s.displayName;
            s.name = "/";
        }
    }

    /**
     * Reconnects only when no streaming connection is held; a disconnect clears it through
     * closeStreaming.
     */
    private void reconnectIfNeeded() {
        if (connection != null) {
            // still connected
            return;
        }
        connect();
    }

    /**
     * Downloads one file attachment into ai.attachmentFile. The cancel flag is installed on
     * TlsCancelableInputStream for the download, and the finally block removes it so it cannot
     * affect later reads.
     */
    private void saveAttachment(MailMessage ai) throws MessagingException {
        TlsCancelableInputStream.setBreakFlag(ai.cancelFlag);
        try {
            Identifier uid = ai.uid;
            IItemId itemId = getFactory().new_ItemId(uid.value);
            IEmailMessage item = getFactory().EmailMessage_bind(service, itemId, EwsPropertySets.DETAILS);
            IAttachmentCollection collection = item.getAttachments();
            // Tries an exact id match first. If none matches, it falls back to the attachment
            // whose id shares the longest prefix with the requested one.
            IAttachment attachment = findAttachmentById(collection, "" + ai.attachmentId);
            if (attachment == null) {
                attachment = findClosestAttachment(collection, "" + ai.attachmentId);
            }
            // Both a missing attachment and a non-file attachment are rejected, because writing to
            // a path is done through IFileAttachment.load.
            if (!(attachment instanceof IFileAttachment)) {
                if (attachment == null) {
                    throw new MessagingException(String.format("Attachment not found in it's message. (%s)", ai.attachmentId));
                }
                throw new MessagingException("Unexpected type: " + attachment.getClass().getName());
            }
            ((IFileAttachment) attachment).load(ai.attachmentFile.getPath());
        } catch (Exception e) {
            throw new MessagingException(null, e);
        } finally {
            TlsCancelableInputStream.setBreakFlag(null);
        }
    }

    private void markSeen(String path, String[] uids, boolean value) throws MessagingException {
        try {
            EwsOperations.setSeen(email, service, uids, value);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    /**
     * Tears down streaming while holding the lock on this. The inner finally makes unsubscribe run
     * even if closing the connection throws. Errors are only logged, and the status is set to
     * Disconnected whenever it is tracked.
     */
    private void closeStreaming() {
        try {
            synchronized (this) {
                try {
                    if (connection != null) {
                        connection.close();
                        connection.dispose();
                        connection = null;
                    }
                } finally {
                    try {
                        if (subscription != null) {
                            subscription.unsubscribe();
                            subscription = null;
                        }
                    } catch (Exception e) {
                        Track.it(e);
                    }
                }
            }
        } catch (Exception e) {
            Track.it(e);
        } finally {
            if (connectionStatus != null) {
                connectionStatus.setMode(ConnectionMode.Disconnected);
            }
        }
    }

    protected void onDisconnected() {
        closeStreaming();
    }

    /**
     * Dereferences connectionStatus, so it relies on the isOffice365 setup from the constructor. A
     * failed subscribe is logged and passed to updateMode along with the Disconnected state.
     */
    private void connect() {
        if (pendingService != null) {
            connectionStatus.setMode(ConnectionMode.Connecting);
            try {
                subscribe(pendingService);
                connectionStatus.setMode(ConnectionMode.Connected);
            } catch (Exception e) {
                Track.it(e);
                connectionStatus.updateMode(ConnectionMode.Disconnected, e);
            }
        } else {
            connectionStatus.setMode(ConnectionMode.Disconnected);
        }
    }

    protected void onSyncRequested() {
        reconnectIfNeeded();
    }

    /**
     * Counts equal leading characters up to the first mismatch or the end of the shorter string;
     * for example, "abcx" and "abd" give 2.
     */
    private int commonPrefixLength(String s1, String s2) {
        int r = 0;
        for (int i = 0, n = Math.min(s1.length(), s2.length()); i < n; i++) {
            if (s1.charAt(i) == s2.charAt(i)) {
                r++;
            } else {
                break;
            }
        }
        return r;
    }

    /**
     * The strict comparison keeps the earliest attachment among ties. If no id shares even the
     * first character with uid, it returns null.
     */
    private IAttachment findClosestAttachment(IAttachmentCollection collection, String uid) {
        IAttachment found = null;
        int foundLength = 0;
        for (IAttachment a : Ews.iterate(collection)) {
            int l = commonPrefixLength(a.getId(), uid);
            if (l > foundLength) {
                foundLength = l;
                found = a;
            }
        }
        return found;
    }

    private IAttachment findAttachmentById(IAttachmentCollection collection, String uid) {
        for (IAttachment a : Ews.iterate(collection)) {
            if (a.getId().equals(uid)) {
                return a;
            }
        }
        return null;
    }

    private Identifier toMessageId(Item message) throws ServiceLocalException {
        return Identifier.of(message.getId_2().getUniqueId());
    }

    /**
     * inboxId must already be set. isEncrypted and isSigned are always true, and isVerified is
     * true exactly when the folder has child folders.
     */
    private RecipientInfo toFolder(IFolder folder) throws NumberFormatException, ServiceLocalException {
        RecipientInfo ri = new RecipientInfo();
        ri.address = folder.getId_2().getUniqueId();
        if (inboxId.equals(ri.address)) {
            // The Inbox gets a fixed pseudo-id instead of its server id.
            ri.address = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
        }
        ri.isEncrypted = true;
        ri.isSigned = true;
        ri.isVerified = folder.getChildFolderCount() != 0;
        ri.displayName = folder.getDisplayName();
        return ri;
    }

    /**
     * Subscribes only to Modified events on the Inbox. Both handlers are attached before open().
     * Each notification, and the successful open, calls notifyStateChange with the pseudo-id. A
     * disconnect goes to onDisconnected, which clears the fields so the next sync request
     * reconnects.
     */
    private void subscribe(IExchangeService service) throws Exception {
        EventType[] events = AndroidUtils.arrayOf(EventType.Modified);
        List<IFolderId> folderIds = AndroidUtils.listOfArray(inboxFolderId);
        subscription = service.subscribeToStreamingNotifications2(folderIds, events);
        // KEEP_ALIVE_MINUTES is passed as the connection's lifetime in minutes.
        connection = getFactory().new_StreamingSubscriptionConnection(service,
                AndroidUtils.listOfArray(subscription), KEEP_ALIVE_MINUTES);
        connection.addOnNotificationEvent(new INotificationEventDelegate2() {
            @Override
            public void notificationEventDelegate(Object sender, INotificationEventArgs args) {
                Track.me("Sync", "ews. notification event.");
                notifyStateChange("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
            }
        });
        connection.addOnDisconnect(new ISubscriptionErrorDelegate2() {
            @Override
            public void subscriptionErrorDelegate(Object sender, ISubscriptionErrorEventArgs args) {
                onDisconnected();
            }
        });
        connection.open();
        Track.me("Sync", "ews. create streaming subscription.");
        notifyStateChange("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
    }

    private static IFactory getFactory() {
        return EwsPlugin.factory();
    }

    /**
     * Fetches the item at position msgNo in the folder. A negative position, or one with no item,
     * raises ObjectIsGoneException.
     */
    public IItem loadItem(IFolder folder, int msgNo, IPropertySet propertySet) throws Exception {
        if (msgNo < 0) {
            throw new ObjectIsGoneException();
        }

        // A one-item view at offset msgNo with the FIND set, so the server returns just the item
        // at that position.
        IItemView view = getFactory().new_ItemView(1);
        view.setOffset(msgNo);
        view.setPropertySet(EwsPropertySets.FIND);

        IFindItemsResults<IItem> findResults = folder.findItems(view);
        IItem item = findFirstItem(findResults);
        if (item == null) {
            throw new ObjectIsGoneException();
        }

        // Items of class "IPM.Note" (compared case-insensitively) get the caller's property set;
        // all other classes are loaded with FIRST_CLASS.
        if (StringUtils.equalsIgnoreCase(item.getItemClass(), "IPM.Note")) {
            item.load(propertySet);
        } else {
            item.load(EwsPropertySets.FIRST_CLASS);
        }

        return item;
    }

    public IItem loadItemFor(String path, int msgNo, IPropertySet propertySet) throws Exception {
        IFolderId folderId = toFolderId(path);
        IFolder folder = getFactory().Folder_bind(service, folderId);
        // The position is first passed through RangeUtils.stepIndexInDirection together with the
        // folder's total count.
        msgNo = RangeUtils.stepIndexInDirection(msgNo, folder.getTotalCount(), 2);
        return loadItem(folder, msgNo, propertySet);
    }

    public IExchangeService getService() {
        return service;
    }

    @Override
    public MailMessage call2(MailMessage mi) throws MessagingException {
        try {
            MailAction action = mi.action;
            if (action == MailAction.SaveAttachment) {
                MailMessage r = null;
                // A nonzero attachmentId saves that one attachment. Zero hands the whole request
                // to SessionUtils.downloadAttachments.
                if (mi.attachmentId != 0) {
                    saveAttachment(mi);
                    r = new MailMessage(mi.action);
                } else {
                    r = SessionUtils.downloadAttachments(this, mi);
                }
                return r;
            }
            if (action == MailAction.GetFoldersHierarchy) {
                return getFolders();
            }
            throw new RuntimeException("Not supported.");
        } catch (IOException e) {
            throw new MessagingException(null, e);
        } catch (ObjectIsGoneException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public MailMessage renameFolder3(MailMessage mi) throws MessagingException {
        try {
            IFolderId folderId = EwsOperations.toFolderId(mi.path);
            IFolder folder = EwsOperations.findFolder(service, folderId, mi.name);
            if (folder == null) {
                throw new MessagingException("Folder not found.");
            }
            folder.setDisplayName(mi.newName);
            folder.update();
            return TaskFactory.newFolderTask(folder.getId_2().getUniqueId());
        } catch (MessagingException e) {
            throw e;
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    @Override
    public MailMessage openFolder2(MailMessage mi) throws MessagingException {
        try {
            String srcPath = mi.path;
            IFolder folder = getFactory().Folder_bind(service, toFolderId(srcPath));
            // The task carries only the folder's total item count.
            return TaskFactory.openFolderByIdTask(folder.getTotalCount());
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    @Override
    public void close() throws MessagingException {
        closeStreaming();
    }

    @Override
    public MailMessage getByMsgNo2(String path, int msgNo, MailMessage mi) throws MessagingException, ObjectIsGoneException {
        try {
            // Loads only the HEADERS property set, enough for the summary toMessageInfo builds.
            IItem item = loadItemFor(path, msgNo, EwsPropertySets.HEADERS);
            return toMessageInfo(item, msgNo);
        } catch (ObjectIsGoneException e) {
            throw e;
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    /**
     * No server request is made.
     */
    @Override
    public void noop2() throws MessagingException {
    }

    @Override
    public MailMessage createFolder2(MailMessage mi) throws MessagingException {
        try {
            // The new folder is saved under the folder resolved from mi.path, and its
            // server-assigned id is returned.
            IFolder folder = getFactory().new_Folder(service);
            folder.setDisplayName(mi.name);
            IFolderId parentFolderId = toFolderId(mi.path);
            folder.save(parentFolderId);
            return TaskFactory.createFolderTask(folder.getId_2().getUniqueId());
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    @Override
    public MailMessage getFolders3(String parent, MailMessage mi) throws MessagingException {
        try {
            // 1500 is the count above which listFolders logs a warning.
            List<RecipientInfo> li = listFolders(parent, 1500);
            RecipientInfo[] aa = ArrayUtils2.toArray(RecipientInfo.class, li);
            return TaskFactory.getFoldersTask(parent, aa);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    @Override
    public MailMessage move2(String srcPath, String dstPath, String[] uids, MailMessage mi) throws MessagingException {
        // With no uids nothing is sent to the server, but a move task is still returned.
        if (AndroidUtils.isNotEmptyArray(uids)) {
            try {
                ArrayList<IItemId> ids = EwsHelper.toItemIds(uids);
                // Senders are recorded while the items are still in the spam source folder.
                if (FolderUtils.isSpamFolder(email, srcPath)) {
                    SpamClassifier.addSenders(EwsOperations.getSenders(service, uids));
                }
                // Per-item errors are logged and the remaining items are still moved; no exception
                // is raised for them.
                for (IServiceResponse response : service.moveItems2(ids, toFolderId(dstPath))) {
                    if (EwsHelper.hasError(response)) {
                        Track.me("Warning", "[ews] Move. %s, %s", response.getErrorCode(), response.getErrorMessage());
                    }
                }
                AppUtils.recordOpen(email, srcPath);
            } catch (Exception e) {
                throw new MessagingException(null, e);
            }
        }
        return TaskFactory.moveTask();
    }

    @Override
    public MailMessage updateFlag2(String path, String[] uids, Flags.Flag flag, boolean value, MailMessage mi) throws MessagingException {
        if (flag == Flags.Flag.FLAGGED) {
            markFlagged(path, uids, value);
        } else if (flag == Flags.Flag.SEEN) {
            markSeen(path, uids, value);
        } else if (flag == Flags.Flag.ANSWERED) {
            // Answered state is not sent to the server.
        } else {
            throw new RuntimeException("Unknown flag: " + flag);
        }
        // Also returned for ANSWERED, so callers receive the same task type for every accepted
        // flag.
        return TaskFactory.updateFlagTask(uids, flag, value);
    }

    @Override
    public MailMessage delete2(String path, String[] uids, String trashFolder, SyncTarget target, MailMessage mi)
            throws MessagingException {
        try {
            ArrayList<IItemId> ids = EwsHelper.toItemIds(uids);
            // Items are moved to Deleted Items rather than purged, no meeting cancellations are
            // sent, and recurring tasks lose all occurrences. Per-item errors are only logged.
            for (IServiceResponse response : service.deleteItems2(ids, DeleteMode.MoveToDeletedItems,
                    SendCancellationsMode.SendToNone, AffectedTaskOccurrence.AllOccurrences)) {
                if (EwsHelper.hasError(response)) {
                    Track.me("Warning", "[ews] Delete. %s, %s", response.getErrorCode(), response.getErrorMessage());
                }
            }
            // The delete task always marks the removed items as seen.
            boolean isSeen = true;
            return TaskFactory.deleteTaskWithFlag(uids, isSeen);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    @Override
    public MailMessage getByUid2(String path, Identifier uid, boolean forView, MailMessage mi) throws MessagingException, ObjectIsGoneException {
        try {
            IItem item;
            try {
                if (uid != null) {
                    IItemId itemId = getFactory().new_ItemId(uid.value);
                    item = getFactory().Item_bind(service, itemId, EwsPropertySets.DETAILS);
                } else {
                    item = loadItemFor(path, mi.msgNo, EwsPropertySets.DETAILS);
                }
            } catch (Exception e) {
                // Only ErrorInvalidPropertyRequest triggers the retry with FIRST_CLASS. Every
                // other error is rethrown and then wrapped by the outer catch.
                if (!(e instanceof IServiceResponseException)) {
                    throw e;
                }
                IServiceResponseException srException = (IServiceResponseException) e;
                ServiceError errorCode = srException.getErrorCode();
                if (!AndroidUtils.equal(errorCode, ServiceError.ErrorInvalidPropertyRequest)) {
                    throw e;
                }
                // Retry with a smaller property set.
                if (uid != null) {
                    item = getFactory().Item_bind(service, getFactory().new_ItemId(uid.value), EwsPropertySets.FIRST_CLASS);
                } else {
                    item = loadItemFor(path, mi.msgNo, EwsPropertySets.FIRST_CLASS);
                }
            }
            if (AppUtils.isSmimeMessageClass(item.getItemClass())) {
                // Such items are loaded from their MIME content.
                Item ewsItem = (Item) item;
                // Only MimeContent is requested. Its bytes are parsed into a MimeMessage, and the
                // id is taken from the item's unique id.
                ewsItem.load(new PropertySet(ItemSchema.MimeContent));
                byte[] mimeContent = ewsItem.getMimeContent().getContent();
                MimeMessage message = AppUtils.toMimeMessage(new ByteArrayInputStream(mimeContent));
                Identifier id = toMessageId(ewsItem);
                return buildMessage(message, mi.msgNo, id);
            } else {
                // -1 is stored as msgNo because the item was not located by position.
                return toMessageInfo(item, -1);
            }
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    @Override
    public MailMessage deleteFolder2(MailMessage mi) throws MessagingException {
        try {
            IFolderId folderId = getFactory().new_FolderId(mi.path);
            IFolder folder = getFactory().Folder_bind(service, folderId);
            // HardDelete removes the folder without placing it in Deleted Items.
            folder.delete(DeleteMode.HardDelete);
            return new MailMessage(mi.action);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    @Override
    public void open() throws MessagingException {
        openConnection();
    }

    @Override
    protected void openConnection() throws MessagingException {
        service = createService();
        if (!isOffice365()) {
            try {
                EwsServiceSetup.configure(service, email);
            } catch (Exception e) {
                Track.it(e);
                throw new MessagingException(null, e);
            }
        }
        try {
            // Needed before any folder listing, because toFolder compares every folder against it.
            inboxId = getFactory().Folder_bind(service, WellKnownFolderName.Inbox).getId_2().getUniqueId();
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
        registerChannel();
        if (isOffice365()) {
            // The subscription uses its own service instance, separate from the one serving
            // requests.
            pendingService = createService();
            connect();
        } else {
            Track.me("Sync", "ews. on open.");
            notifyStateChange("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
        }
    }
}
