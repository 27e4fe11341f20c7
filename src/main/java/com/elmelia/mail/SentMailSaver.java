/*
 * Decides where a successfully sent draft ends up. The choice depends on a protocol value derived
 * from the account id and on two preferences: whether a server sent folder is set and whether sent
 * mail is kept on the phone. WebDAV and EWS accounts are only moved to the local Sent folder or
 * deleted from the outbox, and WebDAV content is stored first. For other accounts, content,
 * message ids and thread are recorded when either option is on. The draft is then moved to Sent,
 * queued for server upload, or deleted, depending on the two flags.
 */
package com.elmelia.mail;

import com.jalnetor.commons.dependency.DependencyResolver;
import com.jalnetor.commons.diagnostic.Track;
import com.google.inject.Inject;
import com.elmelia.AccountRegistry;
import com.elmelia.ProtocolNames;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.utils.AppUtils;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class SentMailSaver {
    private SentMailUploader sentStore;
    private LocalFolders folders;

    @Inject
    public SentMailSaver() {
        sentStore = DependencyResolver.resolve(SentMailUploader.class);
        folders = DependencyResolver.resolve(LocalFolders.class);
    }

    private boolean isExcluded(String protocol) {
        return ProtocolNames.isEws(protocol);
    }

    private MessageFolder getFolder(FolderType folderType) {
        return folders.getFolderByType(folderType);
    }

    private boolean isOwnAddress(String protocol) {
        return ProtocolNames.isWebDav(protocol);
    }

    public void onSent2(String accountId, MessageDraft message, MimeMessage m) {
        Track.me("SentMail", "[SentMailSaver] onSent(msg.id = %s)", AppUtils.idOf(message));
        String protocol = MailUtils.encodeText(accountId);

        AccountPreferences accountPreferences = AccountPreferences.forEmail(accountId);

        boolean hasServerFolder = accountPreferences.hasSentFolder();
        boolean hasPhoneFolder = accountPreferences.saveSentOnPhone;

        MessageFolder sent = getFolder(FolderType.Sent);
        MessageFolder outbox = getFolder(FolderType.Outbox);

        // WebDAV (isOwnAddress) and EWS (isExcluded) accounts take the short path. Only WebDAV
        // stores the content locally before the move.
        boolean skip = isOwnAddress(protocol) || isExcluded(protocol);
        if (skip) {
            if (hasPhoneFolder) {
                Track.it("[SentMailSaver] onSent, phone", "SentMail");

                if (isOwnAddress(protocol))
                    MessageContentStore.storeContent(message, m);

                outbox.deleteMessage(message);
                outbox.moveMessage(message, sent);
            } else {
                Track.it("[SentMailSaver] onSent, !phone", "SentMail");
                // Without the phone option, the draft is simply removed from the outbox by its id.
                outbox.deleteById("" + message.id);
            }
        } else {
            if (hasServerFolder || hasPhoneFolder) {
                MessageContentStore.storeContent(message, m);

                // The draft is marked sent, and the Message-ID, In-Reply-To and References are
                // copied from the MIME message. A failure reading these headers is tracked, and
                // processing continues with whatever values were already set.
                message.sent = true;

                try {
                    message.messageId = AppUtils.getMessageId(m);
                    message.inReplyTo = AppUtils.getInReplyTo(m);
                    message.references = AppUtils.getReferences(m);
                    Track.me("MessageIds", "onSent / { messageId = %s, inReplyTo = %s, references = %s }", message.messageId, message.inReplyTo, message.references);
                } catch (MessagingException e) {
                    Track.it(e);
                }

                // generate new threadId for the message, if required;
                if (message.getSortOrder() == -1) {
                    // A sort order of -1 means the draft has no thread yet, so it gets a new
                    // thread id before the thread is saved.
                    message.setSortOrder(ThreadingHelper.nextThreadId());
                }
                // The thread is saved for the account under the thread id and the Message-ID,
                // which may still be unset if reading the headers failed.
                ThreadingHelper.saveThread(accountId, message.getSortOrder(), message.messageId);

                Track.me("Disposition", "Sent: %s", message.messageId);

                Track.me("MessageIds", "onSent > updateMessage");

                outbox.deleteMessage(message);
            }

            SentMailQueue sentQueue = AccountRegistry.getServices(accountId).getService(SentMailQueue.class);
            // The four branches cover every combination of the two flags. Both: move to Sent, add
            // to the upload queue and wake the uploader. Server only: the queue moves the draft
            // from the outbox and the uploader is woken. Phone only: just move to Sent. Neither:
            // delete from the outbox by id.
            if (hasServerFolder && hasPhoneFolder) {
                Track.it("[SentMailSaver] onSent, server AND phone", "SentMail");
                outbox.moveMessage(message, sent);
                sentQueue.add(message);
                sentStore.releaseWaiter();
            } else if (hasServerFolder && !hasPhoneFolder) {
                Track.it("[SentMailSaver] onSent, server AND !phone", "SentMail");
                sentQueue.moveTo(message, outbox);
                sentStore.releaseWaiter();
            } else if (!hasServerFolder && hasPhoneFolder) {
                Track.it("[SentMailSaver] onSent, !server AND phone", "SentMail");
                outbox.moveMessage(message, sent);
            } else if (!hasServerFolder && !hasPhoneFolder) {
                Track.it("[SentMailSaver] onSent, !server AND !phone", "SentMail");
                outbox.deleteById("" + message.id);
            }
        }
    }
}
