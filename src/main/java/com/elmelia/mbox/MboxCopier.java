/*
 * Moves mail between the app's stores and mbox archive files. Export either pages through an
 * account folder 200 records at a time or walks the local Sent folder's drafts. It appends each
 * message to a temporary file, which is moved onto the archive path only after writing ends.
 * Import reads an archive message by message, removes earlier copies with the same message id
 * along with their attachments and cached data, then adds a fresh record and its stored content.
 * Changes that touch the message repository and tracking run inside blocks synchronized on
 * FolderCounter.lock.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.CommonListeners;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.database.repository.Record;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ComposeMessageData;
import com.elmelia.FieldGetters;
import com.elmelia.HeaderNames;
import com.elmelia.PairKey;
import com.elmelia.PartialMessageFetcher;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.content.IndexAndCacheCleaner;
import com.elmelia.content.attachments.AttachmentCleaner;
import com.elmelia.content.attachments.AttachmentDownloadUtils;
import com.elmelia.database.ListCallback;
import com.elmelia.disposition.DispositionUtils;
import com.elmelia.mail.DraftHeaders;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.mbox.file.MboxMessageMeta;
import com.elmelia.mbox.file.MboxMessageReader;
import com.elmelia.mbox.file.MboxWriter;
import com.elmelia.models.Attachment2;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.offlinesession.MessageStoreRegistry;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.utils.AppUtils;
import app.collections.MultiValueMap;
import paging.PageCursor;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MboxCopier {
    private OfflineMailboxMessageRepository poc;
    private PartialMessageDao partial;
    private IndexAndCacheCleaner content;
    private PartialAttachmentDao partialFetcher;
    private DraftMessageRepository models;

    /**
     * Dependencies are resolved once at construction, so the locator and the app model must be
     * ready before a copier is created.
     */
    public MboxCopier() {
        this.poc = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
        this.partial = DependencyLocator.getInstance3(PartialMessageDao.class);
        this.content = DependencyLocator.getInstance3(IndexAndCacheCleaner.class);
        this.partialFetcher = DependencyLocator.getInstance3(PartialAttachmentDao.class);
        this.models = AppUtils.getModel();
    }

    public void exportAccount(String account, String folder,
                              File tmpFile, File archiveFile, BreakFlag breakFlag) throws Exception {

        // Parent directories are created and both files deleted first, so a new run starts with an
        // empty temporary file and no stale archive remains if this run fails.
        AndroidUtils.mkdirsParent(tmpFile);
        AndroidUtils.mkdirsParent(archiveFile);
        tmpFile.delete();
        archiveFile.delete();

        try {
            OutputStream os = AppUtils.openOutputStream2(tmpFile);
            try {
                MboxWriter writer = new MboxWriter(os);

                // Sent folder names are written from the local Sent drafts. Other folder names are
                // paged from the account's message repository.
                if (FolderUtils.isSentFolder(folder)) {
                    writeLocalFolders(folder, writer, breakFlag);
                } else {
                    writeAccount(account, folder, writer, breakFlag);
                }
            } finally {
                // The stream is closed before the move, so the file is complete when it is moved
                // into place. A fired break flag only ends writing early, so the shorter file is
                // still moved.
                os.close();
            }
            FileStreamUtils.moveFile(tmpFile, archiveFile);
        } catch (Exception e) {
            tmpFile.delete();
            throw e;
        }
    }

    public void importAccount(final String account, final String folder, File archivePath,
                              final OnCopyProgress progress, BreakFlag breakFlag) throws Exception {
        try {
            new MboxMessageReader() {
                @Override
                protected void onMessage(
                        MboxMessageMeta meta,
                        MimeMessage message,
                        String messageUid) throws Exception {
                    // Progress counts one unit per imported message, not bytes.
                    importMessage(account, folder, meta, message, messageUid);
                    progress.onCopy(1);
                }
            }.readMessages(archivePath, breakFlag);
        } finally {
            // This finally block runs on success, failure or cancel. Under the lock it calls
            // showMessages for the folder and updates tracking, then notifies MboxImportListener
            // and closes the account's message store.
            synchronized (FolderCounter.lock) {
                poc.showMessages(account, folder);
                TrackingOperations.afterMboxImport(account, folder);
            }
            AppUtils.getInstance(MboxImportListener.class).call();
            MessageStoreRegistry.closeStore(account);
        }
    }

    public void exportSent(File archivePath, final OnCopyProgress progress, BreakFlag breakFlag) throws Exception {
        try {
            new MboxMessageReader() {
                @Override
                protected void onMessage(
                        MboxMessageMeta meta,
                        MimeMessage message,
                        String messageUid) throws Exception {
                    exportMessage(message, messageUid, meta);
                    progress.onCopy(1);
                }
            }.readMessages(archivePath, breakFlag);
        } finally {
            // Listeners on the Sent folder are told its content changed even when reading stopped
            // partway.
            MessageFolder.fireFolderContentChanged(FolderType.Sent);
        }
    }

    private void importMessage(
            final String account,
            final String folder,
            final MboxMessageMeta meta,
            MimeMessage message,
            final String messageUid) throws MessagingException, IOException, MessageRemovedException, FileNotFoundException {
        // --- if it exists, remove the old copies
        List<MessageRecord> oldMessages;

        // The lookup and the tracking attachment share the lock, so no other locked update can
        // change these records between the two calls.
        synchronized (FolderCounter.lock) {
            oldMessages = poc.findByMessageIdAndEmail(account, messageUid);
            TrackingOperations.attachSyncTrackings(oldMessages);
        }

        // For example, importing the same archive twice finds the first import's records here by
        // messageUid, removes them, and then stores one new copy.
        if (AndroidUtils.isNotEmptyList(oldMessages)) {
            removeStale(account, folder, oldMessages);
        }

        storeMessage(account, folder, meta, message);
    }

    private void removeStale(String account, String folder, List<MessageRecord> oldMessages) {
        // Returns at once on an empty list.
        if (AndroidUtils.isEmptyList(oldMessages)) {
            return;
        }

        List<String> ids = AppUtils.getNamesOf(oldMessages);

        // Cleanup walks from the record names to the loaded partial messages, then to their
        // attachment rows, then to the downloaded files on disk.
        List<PartialMessage> m8s = partial.findByUidsLoaded(ids);
        List<String> messageIds = AndroidUtils.mapAll(m8s, FieldGetters.partialIdText);
        List<Attachment2> all = partialFetcher.findByMessageIds(messageIds);
        if (AndroidUtils.isNotEmptyList(all)) {
            List<String> attachmentIds = AndroidUtils.mapAll(all, FieldGetters.attachmentDownloadPath);
            // Attachments that were never downloaded have no path. Those nulls are dropped before
            // files are deleted and download entries cleared.
            attachmentIds = AppUtils.removeNulls(attachmentIds);
            AttachmentCleaner.deleteFiles(attachmentIds);
            partialFetcher.clearDownloads(attachmentIds);
        }

        // Index and cache data are removed by record name before the records are marked for
        // deletion.
        content.deleteIndexAndCacheData(ids);

        synchronized (FolderCounter.lock) {
            // Records are marked as pending deletion rather than removed here, and the folder's
            // tracking is invalidated in the same locked block.
            poc.markDeletePending(ids);
            TrackingOperations.invalidate2(account, folder);
        }
    }

    private void storeMessage(
            final String account,
            String folder,
            MboxMessageMeta meta,
            MimeMessage message) throws MessagingException, IOException, MessageRemovedException, FileNotFoundException {
        // The MIME message is parsed once up front, and the same ComposeMessageData feeds the
        // partial-message fetch at the end.
        ComposeMessageData data = parseMessage(message);

        // The record is built with a null argument and -1L, then the archive's stored metadata is
        // applied onto it by meta.applyTo.
        MessageRecord messageInfo = MessageRecord.createWithoutSpam(account, message, null, -1L);

        meta.applyTo(messageInfo);

        String originalRecipientAddress = null;

        // A failure to read the disposition data is only tracked. The message is still stored as a
        // plain message.
        try {
            originalRecipientAddress = DispositionUtils.findOriginalMessageId(account, message);
        } catch (Exception e) {
            Track.it(e);
        }

        Set<String> recipients = AppUtils.lookupAddresses(originalRecipientAddress);

        // When the lookup returns a non-empty value, the record becomes a disposition report with
        // that value as its sender. isForwarded is set when the value is among the addresses
        // AppUtils.lookupAddresses returned for it.
        if (!AndroidUtils.isEmptyString(originalRecipientAddress)) {
            messageInfo.sender = originalRecipientAddress;
            messageInfo.dispositionReport = true;
            messageInfo.isForwarded = recipients.contains(originalRecipientAddress);
        }

        // Thread assignment happens before addMessage, so the record is saved with its thread
        // data.
        ThreadingHelper.assignThread(account, messageInfo);

        poc.addMessage(account, folder, messageInfo);

        // The download-policy header, matched ignoring case, decides how much content is stored.
        // "missed" stores only the record, "preview" stores content flagged as preview, and any
        // other value or a missing header stores the full parsed content.
        String downloadPolicy = MailUtils.getHeaderValue(message, HeaderNames.downloadPolicy);
        boolean missed = StringUtils.equalsIgnoreCase(downloadPolicy, "missed");
        boolean preview = StringUtils.equalsIgnoreCase(downloadPolicy, "preview");
        if (missed) {

        } else {
            if (preview) {
                data.isPreview = true;
            }

            // The partial content is keyed by "1" and the record id, for example ("1", "57") for
            // id 57. Its attachments are then replaced under the id of the returned record.
            PairKey uidKey = PairKey.create("1", "" + messageInfo.id);
            PartialMessageFetcher fetcher = DependencyLocator.getInstance3(PartialMessageFetcher.class);
            Record s = fetcher.fetch(account, uidKey, data);
            AttachmentDownloadUtils.replaceAttachments(DependencyLocator.getInstance3(PartialAttachmentDao.class), s.id, data);
        }
    }

    /**
     * Only uids whose draft has a file path naming an existing file are appended. Drafts with no
     * path or a missing file are skipped without notice.
     */
    private void writeLocalFolders(String account, MboxWriter writer, BreakFlag breakFlag) throws Exception {
        MessageFolder f = LocalFolders.getSentFolder();
        List<Integer> uids = f.getAllUids();
        for (Integer uid : uids) {
            if (breakFlag.fired()) {
                break;
            }
            MessageDraft d = f.findByMessageId("" + uid);
            if (AndroidUtils.isNotEmptyString(d.filePath)) {
                File file = new File(d.filePath);
                if (file.exists()) {
                    writer.appendFile(d, file);
                }
            }
        }
    }

    private void writeAccount(String account, String folder, final MboxWriter writer, final BreakFlag breakFlag) throws Exception {
        forEachBatch(account, folder, new ListCallback<MessageRecord>() {
            @Override
            public void accept(List<MessageRecord> list) throws Exception {
                writeMessages(writer, list, breakFlag);
            }
        }, breakFlag);
    }

    private void writeMessages(final MboxWriter writer, final List<MessageRecord> records, BreakFlag breakFlag) throws Exception {
        // --- thread ids
        poc.runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (MessageRecord message : records) {
                    if (AndroidUtils.isNotEmptyString(message.threadInfo.messageId)) {
                        continue;
                    }
                    message.threadInfo.messageId = AppUtils.newMessageId();
                    poc.updateMessageId(message);
                }
            }
        });

        // Partial messages and their attachments are loaded for the whole batch in two lookups
        // rather than one per message.
        List<String> uids = AndroidUtils.mapAll(records, FieldGetters.recordUid);
        List<PartialMessage> partialMessages = partial.findByUidsLoaded(uids);
        // uid -> m8
        Map<String, PartialMessage> m8s = AppUtils.toMap(partialMessages, FieldGetters.partialMessageUid);
        // m8 -> a8s
        List<String> messageIds = AndroidUtils.mapAll(partialMessages, FieldGetters.partialIdText);
        List<Attachment2> attachments = partialFetcher.findByMessageIds(messageIds);
        MultiValueMap<Integer, Attachment2> a8s = AppUtils.toMultiMap(attachments, FieldGetters.attachmentMessageId);

        for (MessageRecord info : records) {
            if (breakFlag.fired()) {
                break;
            }
            // m8s is keyed by the record id as text, so record 42 is looked up as "42". A record
            // without a partial message is written with an empty attachment list.
            PartialMessage partialMessage = m8s.get("" + info.id);
            List<Attachment2> messageAttachments;
            if (partialMessage != null) {
                messageAttachments = a8s.getValues(Integer.valueOf(partialMessage.id));
            } else {
                messageAttachments = AndroidUtils.newArrayList();
            }
            writeMessage(writer, info, partialMessage, messageAttachments);
        }
    }

    private void writeMessage(
            MboxWriter writer,
            MessageRecord info,
            PartialMessage partialMessage,
            List<Attachment2> attachments) throws Exception {
        // Each record is rebuilt as an SMTP message from its row, its partial content and its
        // attachments, then written with metadata taken from the record.
        SMTPMessage message = MboxHelper.buildMessage(info, partialMessage, attachments);
        MboxMessageMeta meta = MboxMessageMeta.fromMessageInfo(info);
        writer.appendMessage(info, meta, message);
    }

    private void exportMessage(
            final MimeMessage oldMsg, String messageUid, MboxMessageMeta meta) throws MessagingException, IOException, FileNotFoundException {
        ComposeMessageData data = parseMessage(oldMsg);

        MessageDraft msg = MboxHelper.toAccountModel(data);
        meta.applyTo(msg);
        DraftHeaders.copyFrom(msg, oldMsg);

        // remove old version
        MessageDraft existingDraft = models.getDraftByMessageId(messageUid);
        // A draft with the same message uid is deleted first, so importing the same archive again
        // replaces drafts instead of duplicating them.
        if (existingDraft != null) {
            models.deleteMessages(268435459, idsOf(existingDraft), CommonListeners.emptyStringListListener);
        }

        models.addDraftToFolder(268435459, msg);
    }

    private void forEachBatch(String account, String folder, ListCallback<MessageRecord> c, BreakFlag breakFlag) throws Exception {
        // Paging starts from PageCursor.invalidId(), and each page of up to 200 records sets the
        // cursor through PageCursor.indexOfMatch. The loop ends on an empty page or on a break
        // flag, which is checked before each page.
        int lastId = PageCursor.invalidId();
        while (!breakFlag.fired()) {
            List<MessageRecord> messages = poc.findMessagesInRange(account, folder, lastId, 200);
            if (AndroidUtils.isEmptyList(messages)) {
                break;
            }
            lastId = PageCursor.indexOfMatch(messages, FieldGetters.recordId);
            c.accept(messages);
        }
    }

    private ComposeMessageData parseMessage(MimeMessage oldMsg) throws MessagingException, IOException {
        // A new MessageConverter is made per call, so no converter state is shared between
        // messages.
        MessageConverter converter = new MessageConverter();
        return converter.fromMessage(oldMsg);
    }

    private String[] idsOf(MessageDraft existingDraft) {
        // Wraps the draft id as text in a one-element array, so id 7 becomes {"7"}.
        return AndroidUtils.arrayOf(new String[]{"" + existingDraft.id});
    }
}
