/*
 * Static helpers shared by the mbox import and export code. They delete archive files only under a
 * guarded path, wrap streams in mbox escaping and unescaping, parse ints and booleans leniently,
 * group a flat selection list into per-folder groups, and copy compose data into a MessageDraft.
 * buildMessage rebuilds an SMTPMessage from a stored MessageRecord and optional partial content.
 * It fills MessageParams, attaches local files, builds the message and saves its changes, copies
 * stored raw headers the message lacks, then sets the Message-ID and, where it applies, a
 * download-policy header.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AppPaths;
import com.elmelia.ComposeMessageData;
import com.elmelia.HeaderNames;
import com.elmelia.StringPair;
import com.elmelia.mail.MessageBuilder;
import com.elmelia.mail.MessageParams;
import com.elmelia.mbox.file.MboxEscapingOutputStream;
import com.elmelia.mbox.file.MboxUnescapingInputStream;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDraft;
import com.elmelia.partial.PartialMessage;
import com.elmelia.poc.MessageRecord;
import com.elmelia.utils.AppUtils;
import com.sun.mail.smtp.SMTPMessage;

import app.mbox.FolderNode;
import app.mbox.MboxFolders;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetHeaders;

public class MboxHelper {

    /**
     * Deletes only paths containing "elmelia-archive". Any other path throws before the file is
     * touched.
     */
    public static void deleteArchiveFile(File file) {
        if (!file.getPath().contains("elmelia-archive")) {
            throw new RuntimeException("Unexpected " + file.getPath());
        }

        AppUtils.deleteFile(file);
    }

    public static String normalizeName(String name) {
        return MboxFolders.encodeBase64(name);
    }

    public static File childFile(File dir, String fileName) {
        return new File(dir, fileName);
    }

    public static File getArchiveDir() {
        return AppPaths.getArchiveTmpDir();
    }

    public static InputStream wrapInput(InputStream r) {
        return new MboxUnescapingInputStream(r);
    }

    public static OutputStream wrapOutput(OutputStream r) {
        return new MboxEscapingOutputStream(r);
    }

    /**
     * Example: "12" gives 12, while "", "abc" or out-of-range "3000000000" give defaultValue
     * because Integer.parseInt throws.
     */
    public static int parseInt(String s, int defaultValue) {
        if (AndroidUtils.isEmptyString(s)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Boolean.parseBoolean never throws and maps any text other than "true" (ignoring case) to
     * false, so defaultValue comes back only for empty input.
     */
    public static boolean parseBoolean(String s, boolean defaultValue) {
        if (AndroidUtils.isEmptyString(s)) {
            return defaultValue;
        }
        try {
            return Boolean.parseBoolean(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static final String inboxFolder = "INBOX";
    public static final String archiveFolder = "ARCHIVE";
    public static final String sentFolder = "SENT";

    public static String passthrough(String text) {
        return text;
    }

    /**
     * Walks the list in order. Each MboxFolder or AllFoldersItem starts a new group (named null
     * for all folders), and each ticked FolderNode joins the latest group. Example: [A, n1, n2, B,
     * n3] with n2 and n3 ticked gives A:[n2] and B:[n3]; a header with nothing ticked still yields
     * an empty group. The list must start with a header so a group exists when the first
     * FolderNode arrives.
     */
    public static List<FolderGroup> groupByFolder(List<Object> a, Collection<Object> selected) {
        List<FolderGroup> groups = AndroidUtils.newArrayList();
        FolderGroup group = null;
        for (Object item : a) {
            if (item instanceof MboxFolder) {
                MboxFolder groupItem = (MboxFolder) item;

                group = new FolderGroup(groupItem.folderName);
                groups.add(group);
            } else if (item instanceof AllFoldersItem) {
                group = new FolderGroup(null);
                groups.add(group);
            } else if (item instanceof FolderNode) {
                FolderNode folderNode = (FolderNode) item;

                if (selected.contains(item)) {
                    group.items.add(folderNode);
                }
            } else {
                throw new RuntimeException("Unexpected " + item);
            }
        }
        return groups;
    }

    /**
     * Copies fields one-to-one, with text going to body and the folder flattened to its name, so
     * w.folder must not be null.
     */
    public static MessageDraft toAccountModel(ComposeMessageData w) {
        MessageDraft accountModel = new MessageDraft();
        accountModel.to = w.to;
        accountModel.cc = w.cc;
        accountModel.bcc = w.bcc;
        accountModel.replyTo = w.replyTo;
        accountModel.subject = w.subject;
        accountModel.body = w.text;
        accountModel.priority = w.priority;
        accountModel.inReplyTo = w.inReplyTo;
        accountModel.account = w.account;
        accountModel.from = w.from;

        accountModel.folderName = w.folder.name;
        accountModel.receivedDate = w.receivedDate;

        return accountModel;
    }

    public static SMTPMessage buildMessage(MessageRecord messageRecord, PartialMessage pm, List<Attachment2> attachments)
            throws IOException, AddressException, MessagingException {
        MessageParams p = new MessageParams();
        p.ignoreInvalidAddresses = true;
        // Only the first stored sender is used; ignoreInvalidAddresses lets the build go on past
        // malformed addresses.
        p.from = AndroidUtils.firstElement(messageRecord.fromAddresses);
        p.to = messageRecord.toAddresses;
        p.cc = messageRecord.ccAddresses;
        p.bcc = messageRecord.bccAddresses;
        p.replyTo = messageRecord.attachmentNames;
        p.sentDate = messageRecord.createdDate;
        p.priority = messageRecord.priority;
        p.subject = messageRecord.subject;

        if (pm != null) {
            // Content is loaded before the text getters are read.
            pm.loadContent();

            StringPair textPart = p.textPart;
            textPart.second = "utf-8";
            textPart.first = pm.getHtmlText();
            StringPair htmlPart = p.htmlPart;
            htmlPart.second = "utf-8";
            htmlPart.first = pm.getPlainText();
        }

        if (AndroidUtils.isNotEmptyList(attachments)) {
            for (Attachment2 attachment : attachments) {
                String filePath = attachment.localPath;
                // Attachments whose local file exists get a content key from that file; every
                // attachment is marked embedded whether or not its file exists.
                if (filePath != null && AppUtils.fileExists(filePath)) {
                    attachment.contentUri = AppUtils.getFileKey(new File(attachment.localPath));
                }
                attachment.embedded = true;
                p.attachments.add(attachment);
            }
        }

        // Covers every attachment in the params, not just those added above, and gives each one
        // without a type a generic binary type.
        for (Attachment2 a : p.attachments) {
            if (AndroidUtils.isEmptyString(a.contentType)) {
                a.contentType = "application/octet-stream";
            }
        }

        SMTPMessage message = MessageBuilder.build(p);
        // Saving writes the generated headers first, so addMissingHeaders sees them and skips
        // stored duplicates; the Message-ID is applied after this step.
        message.saveChanges();

        addMissingHeaders(message, messageRecord.rawHeaders);

        String m = messageRecord.threadInfo.messageId;

        // A record without a Message-ID cannot be built.
        if (AndroidUtils.isEmptyString(m)) {
            throw new RuntimeException("Message-ID have to be set before export.");
        }

        AppUtils.setMessageId(message, m);

        // No partial content marks the message as missed, and signed partial content marks it as
        // preview; unsigned content adds no policy header.
        if (pm == null) {
            message.setHeader(HeaderNames.downloadPolicy, MboxHelper.missedValue);
        } else if (pm.isSigned) {
            message.setHeader(HeaderNames.downloadPolicy, MboxHelper.previewValue);
        }

        return message;
    }

    /**
     * Header names are compared ignoring case: with "Subject" already present, a stored "subject:
     * x" is skipped, while a stored "X-Custom" is added. has is not updated inside the loop, so
     * repeated stored names are all added.
     */
    private static void addMissingHeaders(SMTPMessage m, String headers) throws MessagingException {
        if (AndroidUtils.isEmptyString(headers)) {
            return;
        }

        Set<String> has = AndroidUtils.newHashSet();

        Enumeration<Header> allHeaders = m.getAllHeaders();
        while (allHeaders.hasMoreElements()) {
            Header n = allHeaders.nextElement();
            has.add(StringUtils.toLowerCase(n.getName()));
        }

        List<Header> list = parseHeaders(headers);
        for (Header header : list) {
            if (has.contains(StringUtils.toLowerCase(header.getName()))) {
                continue;
            }
            m.addHeader(header.getName(), header.getValue());
        }
    }

    /**
     * Parses the stored text as an RFC 822 header block through JavaMail's InternetHeaders.
     */
    private static List<Header> parseHeaders(String headers) throws MessagingException {
        InternetHeaders h = new InternetHeaders(AppUtils.toInputStream(headers));
        return AppUtils.getHeaderList(h);
    }

    /**
     * Values written to the download-policy header by buildMessage.
     */
    public static final String missedValue = "missed";
    public static final String previewValue = "preview";
    public static final char statusOne = '1';
    public static final char statusTwo = '2';

}
