/*
 * Serves one account's POP3 inbox. It opens the INBOX read-write, loads a UID index and detects
 * whether the server lists messages newest first. It then answers message lookups by number or
 * UID, attachment saving and deletion. In descending order, caller-facing numbers are mirrored
 * against the message count taken at open time, and both that count and the UID index are taken
 * once per open. Deletion is deferred: UIDs are only flagged, the server drops them when close
 * expunges the folder, and subscribers are then told which UIDs went.
 */
package com.elmelia.second;

import app.events.IntPairEvent;
import app.mail.priority.MessagePriority;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.ArrayUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.elmelia.AppPaths;
import com.elmelia.SyncTarget;
import com.elmelia.ExceptionInfo;
import com.elmelia.Identifier;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.PendingErrors;
import com.elmelia.RecipientInfo;
import com.elmelia.channels.Poster;
import com.elmelia.content.attachments.AttachmentDownloader;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.sync.SyncKeys;
import com.sun.mail.pop3.POP3Folder;
import com.sun.mail.pop3.POP3Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.StoreClosedException;
import javax.mail.internet.MimeMessage;

public class Pop3Channel extends Channel {

    private Store store;
    private Folder folder;
    /**
     * Message count read once when the folder opens; the descending-order mirroring and
     * openFolder2 both use this snapshot.
     */
    private int messageCount;
    // 1 - порядок не определён, 3 - по убыванию.
    private int detectedOrder = 1;
    /**
     * Maps UIDs to server message numbers. It is filled from the folder in openConnection, and
     * indexOfUid returns -1 for UIDs not on the server.
     */
    private UidIndex messageCache;

    private String accountEmail;
    private IntPairEvent eventBus;
    private OfflineMailboxMessageRepository pocService;

    public Pop3Channel(AccountModel account, ProviderSettings settings) {
        super(account, settings);

        File dir = new File(AppPaths.getTempPop3Path());
        dir.mkdirs();

        accountEmail = account.email;
        eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
        pocService = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
        messageCache = new Pop3UidIndex();
    }

    @Override
    public void openConnection() throws MessagingException {
        Track.it("About to Open, " + accountEmail, "Connections");

        store = MailUtils.createStore(settings, account);
        folder = store.getFolder("INBOX");
        // Read-write access is needed so that messages flagged DELETED are removed when close
        // expunges.
        folder.open(Folder.READ_WRITE);
        messageCount = folder.getMessageCount();
        Track.it("Open, " + accountEmail, "Connections");

        // The UID index must be loaded before any getByUid2 or deletion lookup, and order
        // detection reads the already-open folder.
        loadUidCache();
        detectOrder();
        registerChannel();
        notifyStateChange(SYNC_TOKEN);
    }

    /**
     * Builds the single RecipientInfo that getFolders3 passes on, with SYNC_TOKEN as its address
     * and only the signed flag set.
     */
    private RecipientInfo createFetchOptions() {
        RecipientInfo o = new RecipientInfo();
        o.address = SYNC_TOKEN;
        o.isEncrypted = false;
        o.isVerified = false;
        o.isSigned = true;
        return o;
    }

    public UidIndex getMessageCache() {
        return messageCache;
    }

    private String getUid(Folder folder, Message message) throws MessagingException {
        POP3Folder pop3folder = (POP3Folder) folder;
        return SyncKeys.getPop3Uid(pop3folder, message);
    }

    /**
     * Only marks the messages; nothing leaves the server until close expunges, and UIDs no longer
     * in the index are skipped.
     */
    public void deleteMessages(String[] uids) throws MessagingException {
        List<String> uidList = ArrayUtils.asList(uids);
        flagDeleted(uidList);
    }

    /**
     * Only order 3 reverses numbers; 2 (ascending) and 1 (unknown) both use server numbers
     * unchanged.
     */
    private boolean isDescending() {
        return detectedOrder == 3;
    }

    private void loadUidCache() throws MessagingException {
        Pop3UidIndex pop3UidIndex = (Pop3UidIndex) messageCache;
        POP3Folder pop3folder = (POP3Folder) folder;
        pop3UidIndex.loadUids(pop3folder);
    }

    private void flagDeleted(List<String> uidList) throws MessagingException {
        for (String uid : uidList) {
            int msgNo = messageCache.indexOfUid(uid);
            if (msgNo == -1)
                // её кто-то удалил с сервера.
                continue;

            Message message = folder.getMessage(msgNo);

            message.setFlag(Flags.Flag.DELETED, true);
        }
    }

    private void notifyDeleted(List<String> uidList) {
        eventBus.fire(ListListener.class).handle(accountEmail, uidList);
    }

    /**
     * Handles three actions: preloading attachments, saving one attachment and saving as EML; any
     * other action throws NotSupportedException. IO failures become MessagingException, and
     * ObjectIsGoneException becomes an unchecked exception. Only SaveAttachment returns content;
     * the others return an empty result carrying the action.
     */
    @Override
    public MailMessage call2(MailMessage request) throws MessagingException {
        try {
            if (request.action == MailAction.PreloadAttachments) {
                SessionUtils.preloadAttachments(this, request);
            } else {
                if (request.action == MailAction.SaveAttachment)
                    return saveAttachment(request);
                if (request.action != MailAction.SaveAsEml)
                    throw new NotSupportedException();
                SessionUtils.saveAsEml(this, request);
            }
        } catch (IOException e) {
            throw new MessagingException(null, e);
        } catch (ObjectIsGoneException e) {
            throw new RuntimeException(e);
        }

        return new MailMessage(request.action);
    }

    private MailMessage saveAttachment(MailMessage request) throws IOException, MessagingException, ObjectIsGoneException {
        AttachmentDownloader a = new AttachmentDownloader(this, request);
        a.execute();

        MailMessage result = new MailMessage(request.action);
        result.attachment = a.getMessage();
        return result;
    }

    /**
     * Answers from the count taken at open time, without asking the server again.
     */
    @Override
    public MailMessage openFolder2(MailMessage request) throws MessagingException {
        return TaskFactory.openFolderByIdTask(messageCount);
    }

    /**
     * Order matters: pending deletions are flagged while the folder is open, close(true) then
     * expunges them, and subscribers are told only after the expunge succeeds. A failure in either
     * step is added to PendingErrors and rethrown, yet the finally blocks still close the store
     * and cancel the keep-alive timer.
     */
    @Override
    public void close() throws MessagingException {
        try {
            if (folder != null && folder.isOpen()) {
                List<String> pendingUids = pendingUids();
                if (AppUtils.isNotEmptyList(pendingUids))
                    try {
                        flagDeleted(pendingUids);
                    } catch (Exception e) {
                        PendingErrors.add(new ExceptionInfo(e));
                        throw e;
                    }
                folder.close(true);
                if (AppUtils.isNotEmptyList(pendingUids))
                    try {
                        notifyDeleted(pendingUids);
                    } catch (Exception e) {
                        PendingErrors.add(new ExceptionInfo(e));
                        throw e;
                    }
            }
            Track.it("Closed, " + accountEmail, "Connections");
            Track.it(StackTraces.getStackTraceString(0), "Connections");
        } finally {
            try {
                if (store != null)
                    store.close();
            } finally {
                super.close();
            }
        }
    }

    /**
     * Asks the offline repository for this account's pending raw UIDs, which close then deletes.
     */
    private List<String> pendingUids() {
        return pocService.findPendingRawUids(accountEmail);
    }

    /**
     * Maps the caller's number to the server number when the order is descending: with 100
     * messages, request 1 reads server message 100 and request 100 reads message 1. The result is
     * built with the server number, then msgNo is reset to the requested number.
     */
    @Override
    public MailMessage getByMsgNo2(String account, int requestedMsgNo, MailMessage request) throws MessagingException, ObjectIsGoneException {
        Message message;
        int msgNo = requestedMsgNo;

        if (isDescending())
            msgNo = messageCount - requestedMsgNo + 1;

        message = folder.getMessage(msgNo);

        // Forces the headers to be fetched before the message is handed on.
        message.getAllHeaders();

        String uid = getUid(folder, message);
        if (uid == null)
            throw new MessagingException("Can't load message UID.");

        MailMessage result = newResult(message, msgNo, uid);

        result.msgNo = requestedMsgNo;
        result.priority = MessagePriority.fromMessage(message);

        return result;
    }

    private MailMessage newResult(Message message, int msgNo, String uid) {
        MailMessage result = new MailMessage();
        result.message = message;
        result.accountEmail = accountEmail;
        result.uid = Identifier.of(uid);
        result.msgNo = msgNo;
        return result;
    }

    /**
     * Unlike getByMsgNo2, uses the number as given, with no descending mapping, and keeps it in
     * the result.
     */
    public MailMessage getMessageAt(String account, int msgNo) throws MessagingException {
        Message message = folder.getMessage(msgNo);

        message.getAllHeaders();

        String uid = getUid(folder, message);
        if (uid == null)
            throw new MessagingException("Can't load message UID.");

        MailMessage result = newResult(message, msgNo, uid);

        return result;
    }

    /**
     * Takes the stored per-account order if one was saved, otherwise samples the open folder.
     */
    private void detectOrder() throws MessagingException {
        Poster executor = DependencyLocator.getInstance3(Poster.class);
        PopOrderDetector pop3orderDetector = new PopOrderDetector(accountEmail, executor);

        int detectedOrder = pop3orderDetector.detectPop3Order(folder);

        this.detectedOrder = detectedOrder;
    }

    /**
     * Only checks local state. Before openConnection the folder is null and this returns quietly;
     * once the folder has closed it throws StoreClosedException, which reaches the keep-alive
     * timer through onKeepAlive.
     */
    @Override
    public void noop2() throws MessagingException {
        if (folder == null)
            return;

        if (!folder.isOpen()) {
            throw new StoreClosedException(null);
        }
    }

    @Override
    public MailMessage getFolders3(String fp, MailMessage request) throws MessagingException {
        RecipientInfo recipientInfo = createFetchOptions();

        return TaskFactory.getFoldersTask(fp, new RecipientInfo[] { recipientInfo });
    }

    /**
     * Returns a task built from the arguments, and nothing is sent to the server here; delete2
     * does the same.
     */
    @Override
    public MailMessage updateFlag2(String account, String[] uids, Flags.Flag flag, boolean b, MailMessage request) throws MessagingException {
        return TaskFactory.updateFlagTask(uids, flag, b);
    }

    @Override
    public MailMessage delete2(String account, String[] uids, String fromFolderLongId, SyncTarget options, MailMessage request) throws MessagingException {
        return TaskFactory.deleteTask(uids);
    }

    /**
     * Example with 100 messages in descending order: the UID index gives 3, server message 3 is
     * fetched, and the result carries 98 as both msgNo and indexOnServer.
     */
    @Override
    public MailMessage getByUid2(String account, Identifier id, boolean getByHeader, MailMessage request) throws MessagingException {
        String uid = id.value;
        // The index gives the server number. serverMsgNo is the caller-facing number, the reverse of
        // the mapping in getByMsgNo2.
        int msgNo = messageCache.indexOfUid(uid);
        if (msgNo == -1)
            throw new MessageNotFoundOnServerException();

        boolean partiallyDownloaded = false;
        int serverMsgNo = msgNo;
        if (isDescending())
            serverMsgNo = messageCount - msgNo + 1;

        Message message = getMessageOrThrow(msgNo);

        // Partial download happens only when the caller allows it and the preview preference is
        // non-zero. With 10 KB, previewBytes is 10240 and lines is 131, at 78 bytes per line;
        // messages of 10240 bytes or less are still fetched whole.
        if (request.downloadFully == false) {
            int bytes = message.getSize();
            boolean needTop = false;

            int kilobytePreviewPOP3 = Preferences.getCopy().kilobytePreviewPOP3;
            if (kilobytePreviewPOP3 != 0) {
                int previewBytes = kilobytePreviewPOP3 * 1024;
                int lines = previewBytes / 78;

                if (bytes > previewBytes) {
                    needTop = true;
                }

                if (needTop) {
                    POP3Message pop3message = (POP3Message) message;
                    InputStream stream = pop3message.top(lines);

                    // The TOP reply is parsed into a standalone MimeMessage, so the result no
                    // longer refers to the folder's message.
                    message = new MimeMessage(null, stream);
                    partiallyDownloaded = true;
                }
            }
        }

        MailMessage result = newResult(message, serverMsgNo, uid);
        // MessageIndexer reads the number on the server under this name.
        result.indexOnServer = serverMsgNo;
        result.partiallyDownloaded = partiallyDownloaded;
        return result;
    }

    /**
     * JavaMail throws IllegalStateException when the folder is not open; converting it lets
     * callers handle a dropped connection as a MessagingException.
     */
    private Message getMessageOrThrow(int msgNo) throws MessagingException, FolderClosedException {
        try {
            return folder.getMessage(msgNo);
        } catch (java.lang.IllegalStateException e) {
            throw new FolderClosedException(folder);
        }
    }

    /**
     * Each keep-alive tick runs the local open check in noop2.
     */
    @Override
    protected void onKeepAlive() throws MessagingException {
        noop2();
    }

    /**
     * Both getters return the same INBOX folder, null before openConnection.
     */
    public Folder getFolder2() {
        return folder;
    }

    public Folder getInboxFolder() {
        return folder;
    }

    public int getDetectedOrder() {
        return detectedOrder;
    }

}
