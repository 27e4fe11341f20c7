/*
 * Static helpers that connect sessions with MailMessage objects. Deletes, flag updates and fetches
 * by message number go to an OfflineSession together with a task built by TaskFactory2, while
 * moves, uploads and folder queries go to a MailSession. Other helpers build a MailMessage from a
 * javax.mail Message and copy header fields from either that message or an EWS item. Saving a
 * message as EML or saving an attachment file goes through TempFileAction, which writes either
 * into a local folder or to a temp file that is then uploaded to a cloud URI. Checked failures are
 * mostly wrapped in MessagingException.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.CommonListeners;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.MessageAddressUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.filebrowser.clouds.CloudFileUris;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.elmelia.Identifier;
import com.elmelia.MailMessage;
import com.elmelia.SyncTarget;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.content.attachments.AttachmentDownloader;
import com.elmelia.ews.EwsHelper;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mail.MailUtils;
import com.elmelia.offlinesession.OfflineSession;
import com.elmelia.utils.AppUtils;

import progress.ProgressMonitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class SessionUtils {

    public static void deleteMessages(OfflineSession session, String srcFolder, String[] uids, SyncTarget target) throws MessagingException {
        // The same folder, uids and target go both to delete2 and into the task that
        // TaskFactory2.f builds for it.
        session.delete2(srcFolder, uids, null, target, TaskFactory2.f(srcFolder, uids, target, false));
    }

    public static MailMessage getByMsgNo(final OfflineSession session, final String remotePath, final boolean isInbox, final int totalInbox, final int totalNew, final int position) throws MessagingException, ObjectIsGoneException {
        // Only remotePath and totalNew reach getByMsgNo2 directly; isInbox, totalInbox and
        // position reach the session only through the headers task.
        return session.getByMsgNo2(remotePath, totalNew, TaskFactory2.getHeadersFull(remotePath, isInbox, totalInbox, totalNew, position));
    }

    @Deprecated
    public static MailMessage getFolders(MailSession session, String remoteFolder) throws MessagingException {
        // Starts from a new empty MailMessage and returns whatever getFolders3 produces for it.
        MailMessage temp = new MailMessage();
        return getFolders(session, remoteFolder, temp);
    }

    private static MailMessage getFolders(MailSession session, String remoteFolder, MailMessage m) throws MessagingException {
        return session.getFolders3(remoteFolder, m);
    }

    public static MailMessage moveMessages(MailSession session, String remoteFolder, String destinationFolder, String[] uids, MailMessage result) throws MessagingException {
        return session.move2(remoteFolder, destinationFolder, uids, result);
    }

    public static void preloadAttachments(MailSession session, MailMessage m) throws MessagingException {
        Track.me("Attachments", "[SessionUtils] preloadAttachments");
        // The session is set as listener before run3 is called; with no preloadTask the method
        // only logs.
        if (m.preloadTask != null) {
            m.preloadTask.setListener(session);
        }
        try {
            if (m.preloadTask != null) {
                m.preloadTask.run3(m.breakFlag);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new MessagingException("", e);
        }
    }

    public static MailMessage createMessage(Message message, int msgNo, Identifier identifier) throws MessagingException {
        MailMessage m = new MailMessage();
        m.message = message;
        m.identifier = identifier;
        // The identifier is stored both as identifier and as uid.
        m.uid = identifier;
        m.msgNo = msgNo;
        // The three flags are copied once here, so later flag changes on the message are not
        // reflected in m.
        m.seen = message.isSet(Flags.Flag.SEEN);
        m.flagged = message.isSet(Flags.Flag.FLAGGED);
        m.answered = message.isSet(Flags.Flag.ANSWERED);
        return m;
    }

    public static void loadHeaders(MailMessage m) throws MessagingException {
        // The javax.mail message is preferred, and the EWS item is read only when the message is
        // null; with neither set, m is left unchanged.
        if (m.message != null) {
            Message message = m.message;
            m.subject = message.getSubject();
            m.from = MessageAddressUtils.getFromHeaders(m.message);
            m.to = MessageAddressUtils.getRecipientHeader(m.message, Message.RecipientType.TO);
            m.cc = MessageAddressUtils.getRecipientHeader(m.message, Message.RecipientType.CC);
            // A date already present on m is kept in this branch, while the EWS branch always
            // overwrites it with the item's creation time.
            if (m.date == null) {
                m.date = MailUtils.getMessageDate(m.message);
            }
            m.size = message.getSize();
            m.hasAttachments = AttachmentUtils.hasAttachments(m);
            // Clearing the message means a second call takes the item branch or does nothing.
            m.message = null;
        } else if (m.item != null) {
            try {
                IItem item = m.item;
                m.subject = item.getSubject();
                m.date = EwsHelper.toLocal(item.getDateTimeCreated());
                m.size = item.getSize();
                m.hasAttachments = AttachmentUtils.itemHasAttachments(item);
                // from, to and cc are filled only for items that are email messages; other item
                // kinds keep their previous values.
                if (item instanceof IEmailMessage) {
                    IEmailMessage emailMessage = (IEmailMessage) item;
                    m.from = EwsHelper.getFromAddresses(emailMessage);
                    m.to = EwsHelper.getToAddresses(emailMessage);
                    m.cc = EwsHelper.getCcAddresses(emailMessage);
                }
            } catch (ServiceLocalException e) {
                throw new MessagingException(null, e);
            }
        }
    }

    public static void saveAsEml(MailSession session, final MailMessage m) throws MessagingException, ObjectIsGoneException {
        Track.me("SaveAsEml", "[SessionUtils][saveAsEml]");
        // The full message is fetched by uid using m's folder, identifier and refresh flag, and
        // that fetched message, not m, is what gets written.
        MailMessage cm = session.getByUid2(m.folder, m.identifier, m.refresh, m);
        final Message message = cm.message;
        // Building the TempFileAction performs the whole save, so the created object is not kept.
        new TempFileAction(m) {
            @Override
            protected void processFile(File file) throws MessagingException {
                writeEmlFile(message, file);
            }
        };
    }

    public static void saveFile(final File attachment, final MailMessage m) throws MessagingException {
        new TempFileAction(m) {
            @Override
            protected void processFile(File file) throws MessagingException {
                // The attachment file is copied byte for byte to whatever file TempFileAction
                // chooses, and IOException is wrapped.
                try {
                    FileStreamUtils.copyFile(attachment, file);
                } catch (IOException e) {
                    throw new MessagingException(null, e);
                }
            }
        };
    }

    private static void writeEmlFile(Message message, File file) throws MessagingException {
        Track.me("SaveAsEml", "[SessionUtils][saveAsEml][1] 1.1");
        try {
            Track.me("SaveAsEml", "[SessionUtils][saveAsEml][1] 1.2");
            AppUtils.saveAsEml(message, file.getPath());
            Track.me("SaveAsEml", "[SessionUtils][saveAsEml][1] 1.3");
        } catch (FileNotFoundException e) {
            Track.me("SaveAsEml", "[SessionUtils][saveAsEml][1] 1.4");
            throw new MessagingException(null, e);
        } catch (IOException e) {
            Track.me("SaveAsEml", "[SessionUtils][saveAsEml][1] 1.5");
            throw new MessagingException(null, e);
        } catch (Throwable e) {
            Track.me("SaveAsEml", "[SessionUtils][saveAsEml][1] 1.6 / %s", e);
            throw e;
        }
    }

    public static MailMessage downloadAttachments(MailSession session, MailMessage m) throws IOException, MessagingException, ObjectIsGoneException {
        // execute is called and its message is read straight afterwards.
        AttachmentDownloader task = new AttachmentDownloader(session, m);
        task.execute();
        // The result carries only m's id and the downloaded message; no other fields of m are
        // copied.
        MailMessage r = new MailMessage();
        r.id = m.id;
        r.downloadedMessage = task.getMessage();
        return r;
    }

    public static MailMessage saveAttachment(MailSession session, MailMessage m) throws IOException, MessagingException, ObjectIsGoneException {
        AttachmentDownloader task = new AttachmentDownloader(session, m);
        task.execute();
        // Same download as downloadAttachments, but the result is built with m's action and the
        // download is stored in attachment instead of downloadedMessage.
        MailMessage r = new MailMessage(m.action);
        r.attachment = task.getMessage();
        return r;
    }

    public static void updateFlag(OfflineSession session, String folder, String[] uids, Flags.Flag flag, boolean value) throws MessagingException {
        // The folder, uids, flag and value go both to updateFlag2 and into the task from
        // TaskFactory2.Y.
        session.updateFlag2(folder, uids, flag, value, TaskFactory2.Y(folder, uids, flag, value));
    }

    public static MailMessage uploadMessage(MailSession session, Message message, String destinationFolder) throws MessagingException {
        // Only the task built from the message and destination folder is passed to upload2.
        return session.upload2(TaskFactory2.y(message, destinationFolder));
    }

    /**
     * For cloud destinations the content is written to a temp file and uploaded;
     * otherwise it is written straight into the destination folder.
     */
    private static abstract class TempFileAction {

        /**
         * All work happens in the constructor, and it calls processFile once with the chosen
         * target file.
         */
        public TempFileAction(MailMessage m) throws MessagingException {
            // For a cloud URI the temp file is deleted in finally, even when processFile or the
            // upload throws.
            if (UriUtils.isCloudUri(m.uri)) {
                File temp = AttachmentUtils.getTempFile();
                try {
                    processFile(temp);
                    uploadToCloud(m, temp);
                } finally {
                    AndroidUtils.deleteFile(temp);
                }
            } else {
                // The path of m.uri is treated as a directory, and the content goes to m.fileName
                // inside it with no temp file.
                File dest = new File(m.uri.getPath());
                processFile(new File(dest, m.fileName));
            }
        }

        protected abstract void processFile(File file) throws MessagingException;

    }

    private static void uploadToCloud(MailMessage m, File temp) throws MessagingException {
        // A fresh ProgressMonitor and the empty progress listener are used, so no progress is
        // reported to callers; any exception from the upload is wrapped.
        ProgressMonitor monitor = new ProgressMonitor();
        OnProgressListener progressListener = CommonListeners.emptyProgressListener;
        try {
            CloudFileUris.uploadFile(m.uri, temp, m.fileName, monitor, progressListener);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }
    }

    public static void saveFromFile(File file, MailMessage m) throws MessagingException {
        // Behaves exactly like saveFile, with the given file as the source.
        saveFile(file, m);
    }
}
