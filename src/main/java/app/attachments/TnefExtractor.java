/*
 * Unpacks TNEF containers, the winmail.dat style format that Apache POI HMEF reads, into separate
 * local attachment records. extractAttachments parses the container and writes each embedded
 * attachment to its own temporary file. It also writes the compressed RTF body and the HTML body
 * to temporary files when they are present. processTnef is the entry point for one stored
 * attachment. It extracts and saves the children under the parent's message, marks the parent as
 * unpacked, and then notifies the unpack listener and the attachments listener in that order.
 */
package app.attachments;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.io.RandomAccessFileInputStream;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.database.repository.Record;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Checks;
import com.elmelia.FieldGetters;
import com.elmelia.PairKey;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import org.apache.poi.hmef.Attachment;
import org.apache.poi.hmef.HMEFMessage;
import org.apache.poi.hmef.attribute.MAPIAttribute;
import org.apache.poi.hmef.attribute.MAPIRtfAttribute;
import org.apache.poi.hsmf.datatypes.MAPIProperty;

public class TnefExtractor {
    /**
     * Builds a record that points at a file already written to local storage, stamped with the
     * current time; the caller fills in the parent and message links.
     */
    private static Attachment2 createAttachment(File file, String name) throws IOException {
        Attachment2 attachment = new Attachment2();
        attachment.fileName = name;
        attachment.isLocal = true;
        attachment.localPath = file.getPath();
        attachment.created = AppUtils.getCurrentDate();
        return attachment;
    }

    /**
     * Returns the first attachment whose modelSigned property is true, or null when there is none.
     */
    public static Attachment2 findSelected(List<Attachment2> attachments) {
        int i = AndroidUtils.indexOfProperty(attachments, true, FieldGetters.modelSigned);
        if (i == -1) {
            return null;
        }
        return attachments.get(i);
    }

    /**
     * The stream reads a byte array that POI already holds, so closing it releases nothing.
     */
    public static InputStream openContentStream(Attachment attachment) throws IOException {
        InputStream in = new java.io.ByteArrayInputStream(attachment.getContents());
        return in;
    }

    /**
     * Picks a display name: the long filename first, then the short filename, then a generated
     * name built from the 1-based position.
     */
    private static String getAttachmentName(Attachment attachment, int index) {
        String result = attachment.getLongFilename();
        if (result == null || result.length() == 0) {
            result = attachment.getFilename();
        }

        if (result == null || result.length() == 0) {
            // For the second attachment with no name, this gives "attachment2", and any extension
            // is appended as is, with no dot added.
            result = "attachment" + index;
            if (attachment.getExtension() != null) {
                result += attachment.getExtension();
            }
        }
        return result;
    }

    /**
     * Matches on either the TNEF content type or the conventional container name, which is
     * compared ignoring case, so a mislabelled winmail.dat is still treated as TNEF.
     */
    public static boolean isTnef(Attachment2 o) {
        if (AndroidUtils.equal(o.contentType, "application/ms-tnef")) {
            return true;
        }
        if (StringUtils.equalsIgnoreCase(o.fileName, "winmail.dat")) {
            return true;
        }
        return false;
    }

    public static List<Attachment2> extractAttachments(File tnefFile) throws IOException {
        List<Attachment2> attachments = AndroidUtils.newArrayList();

        // HMEFMessage parses the stream in its constructor, so the file can be closed in the
        // finally block before the attachments are read.
        RandomAccessFile file = new RandomAccessFile(tnefFile, "r");
        HMEFMessage msg;
        try {
            RandomAccessFileInputStream in = new RandomAccessFileInputStream(file);

            msg = new HMEFMessage(in);
        } finally {
            file.close();
        }

        // Starts at 0 and is incremented before use, so generated names are numbered from 1.
        int index = 0;

        for (Attachment attachment : msg.getAttachments()) {
            index++;
            File extracted = AttachmentUtils.getTempFile();
            InputStream content = openContentStream(attachment);
            try {
                FileStreamUtils.copyStreamToNewFile(content, extracted);
            } finally {
                content.close();
            }
            String attachmentName = getAttachmentName(attachment, index);
            attachments.add(createAttachment(extracted, attachmentName));
        }

        // Message bodies are added after the real attachments, so the list keeps the container's
        // attachment order and the bodies come last.
        MAPIRtfAttribute rtf = (MAPIRtfAttribute) msg.getMessageMAPIAttribute(MAPIProperty.RTF_COMPRESSED);
        if (rtf != null) {
            File extracted = AttachmentUtils.getTempFile();
            FileStreamUtils.writeTextToFile(rtf.getDataString(), extracted);
            attachments.add(createAttachment(extracted, "Text.rtf"));
        }

        MAPIAttribute html = msg.getMessageMAPIAttribute(MAPIProperty.BODY_HTML);
        if (html != null) {
            File extracted = AttachmentUtils.getTempFile();
            FileStreamUtils.writeBytesToFile(html.getData(), extracted);
            attachments.add(createAttachment(extracted, "Text.htm"));
        }

        return attachments;
    }

    /**
     * Does nothing for a container that is already unpacked. Otherwise the message key must be
     * non-null, because it identifies the owning message when the children are saved and when
     * listeners are notified.
     */
    public static void processTnef(Attachment2 attachment) throws IOException {
        if (attachment.unpacked) {
            return;
        }

        Checks.checkNotNull(attachment.messageKey);

        List<Attachment2> attachments = extractAndStore(attachment);

        // Each child's content URI is set to its local file path before the listeners see the
        // list.
        for (Attachment2 item : attachments) {
            item.contentUri = item.localPath;
        }

        AppUtils.getInstance(TnefUnpackListener.class).onUnpacked(attachment.messageKey);

        AppUtils.getInstance(AttachmentsListener.class).onAttachments(attachments);
    }

    /**
     * Children are stored only when extraction yields at least one item. For an empty container,
     * unpacked stays false, and a later processTnef call extracts it again.
     */
    private static List<Attachment2> extractAndStore(Attachment2 attachment) throws IOException {
        List<Attachment2> attachments = extractAttachments(attachment.getTempFile());
        if (AndroidUtils.isNotEmptyList(attachments)) {
            PairKey pairKey = PairKey.parse(attachment.messageKey);
            for (Attachment2 item : attachments) {
                item.parentId = attachment.databaseId;
                // Depth 1 marks a direct child of the container, which the parent id links back
                // to.
                item.depth = 1;
            }
            // The owning message is found by the value part of the parent's key, converted to a
            // string.
            Record m = DependencyLocator.getInstance3(PartialMessageDao.class).findByUid("" + pairKey.value);
            PartialAttachmentDao attachmentDao = DependencyLocator.getInstance3(PartialAttachmentDao.class);
            attachmentDao.setMessageIdAndSave(m.id, attachments);
            // The unpacked flag is set only after the children have been saved, and then it is
            // persisted for the parent.
            attachment.unpacked = true;
            attachmentDao.markUnpackaged(attachment);
        }
        return attachments;
    }

}
