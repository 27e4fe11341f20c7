/*
 * Walks a MIME message tree depth-first and reports parts to a SummarySink. parse stores the
 * message, then walkPart dispatches on the base content type to handlers for mixed, related,
 * alternative, signed, report and encrypted multiparts; every other type ends in walkLeaf. Child
 * parts get dotted numbers built from the parent number and a 1-based index. addPart sends
 * attachments to addModel, addPendingPart sends related parts that have a Content-ID to
 * addExtraModel, and discarded or skipped leaf types go to onDiscarded or onSkipped. The subject
 * is read lazily, only when naming an attachment needs it.
 */
package com.elmelia.mail;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.HeaderNames;
import com.elmelia.UnexpectedException;
import com.elmelia.attachments.AttachmentNameResolver;
import com.elmelia.exceptions.BadFormedMessageException;
import com.elmelia.models.Attachment2;
import com.elmelia.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

public class MessagePartParser {
    private SummarySink sink;
    /**
     * Cached subject, filled on the first successful getSubject call.
     */
    private String subject;
    /**
     * Message being parsed. parse sets it, and only the lazy subject lookup reads it.
     */
    private Message message;

    public static boolean debugging = false;

    public MessagePartParser(SummarySink sink) {
        this.sink = sink;
    }

    /**
     * Appends the 1-based child number. A null parent with index 0 gives "1"; parent "2.1" with
     * index 2 gives "2.1.3".
     */
    private String buildPartNumber(String parentId, int index) {
        if (parentId == null)
            return Integer.toString(index + 1);
        else
            return String.format("%s.%s", parentId, index + 1);
    }

    /**
     * Pairs a deferred related part with its number, so walkRelated can walk it after all parts
     * with a Content-ID have been recorded.
     */
    private static class PartRef {
        public MimeBodyPart part;
        public String partId;

        public PartRef(MimeBodyPart part, String partId) {
            this.part = part;
            this.partId = partId;
        }
    }

    /**
     * Throws a MessagingException naming the expected and the actual type when the base types
     * differ; walkEncrypted uses it to validate its two parts.
     */
    private void expectType(Part part, String baseType) throws MessagingException {
        if (!isContentType(baseType, part)) {
            throw new MessagingException(String.format("Expected '%s', got '%s'", baseType, getRawContentType(part)));
        }
    }

    /**
     * Returns the lower-cased type/subtype, or null when no content type was parsed.
     */
    private String baseTypeOf(ContentType contentType) {
        if (contentType == null) {
            return null;
        }

        return AndroidUtils.toLowerCase2(contentType.getBaseType());
    }

    /**
     * Casts the part's content to Multipart and each child to MimeBodyPart, and returns the
     * children in their original order.
     */
    private List<MimeBodyPart> getBodyParts(Part part) throws IOException, MessagingException {
        ArrayList<MimeBodyPart> result = new ArrayList<MimeBodyPart>();

        Multipart multipart = (Multipart) part.getContent();
        for (int i = 0; i < multipart.getCount(); i++) {
            MimeBodyPart p = (MimeBodyPart) multipart.getBodyPart(i);
            result.add(p);
        }

        return result;
    }

    /**
     * Prefers MimeBodyPart.getEncoding and falls back to the Content-Transfer-Encoding header, for
     * example for a MimeMessage; the result may be null.
     */
    private String getTransferEncoding(Part part) throws MessagingException {
        String value = null;
        if (part instanceof MimeBodyPart) {
            MimeBodyPart p = (MimeBodyPart) part;
            value = p.getEncoding();
        }

        if (value == null) {
            value = MailUtils.getPartHeaderValue(part, "Content-Transfer-Encoding");
        }

        return value;
    }

    private ContentType parseContentType(Part part) throws MessagingException {
        return AppUtils.parseContentType(part);
    }

    private String getRawContentType(Part part) throws MessagingException {
        return part.getContentType();
    }

    private String primaryTypeOf(ContentType contentType) {
        if (contentType == null) {
            return null;
        }

        return AndroidUtils.toLowerCase2(contentType.getPrimaryType());
    }

    /**
     * The raw stream still carries its transfer encoding undecoded, which is why fillPartFields
     * stores the encoding next to it. Any part type other than MimeBodyPart or MimeMessage throws
     * UnexpectedException.
     */
    private InputStream openRawStream(Part part) throws IOException, MessagingException {
        InputStream inputStream;
        if (part instanceof MimeBodyPart) {
            MimeBodyPart mimeBodyPart = (MimeBodyPart) part;
            inputStream = mimeBodyPart.getRawInputStream();
        } else if (part instanceof MimeMessage) {
            MimeMessage mimeMessage = (MimeMessage) part;
            inputStream = mimeMessage.getRawInputStream();
        } else {
            throw new UnexpectedException(part);
        }

        return inputStream;
    }

    private String getSubject() {
        // ok, read subject only when need it;
        if (subject == null) {
            try {
                subject = this.message.getSubject();
            } catch (MessagingException e) {
                Track.it(e);
            }
        }
        return subject;
    }

    /**
     * Reparses the raw Content-Type on every call and compares its lower-cased base type with
     * toMatch, so toMatch must be lower case. An unparsable header becomes a
     * BadFormedMessageException whose text shows the header with CR and LF escaped.
     */
    private boolean isContentType(String toMatch, Part part) throws MessagingException {
        String contentType;
        try {
            ContentType parsedType = new ContentType(getRawContentType(part));
            contentType = parsedType.getBaseType();
            contentType = contentType.toLowerCase();
        } catch (ParseException e) {
            String rawContentType = part.getContentType();
            String reason = String.format("Mail is bad formed. (Invalid content type: '%s')", escapeForLog(rawContentType));
            throw new BadFormedMessageException(reason, e);
        }
        return toMatch.equals(contentType);
    }

    // Resolves the attachment name from the file name, the description header and the content type.
    private String describeAttachment(final Part part, String baseType) throws MessagingException {
        // The resolver's base name is the message subject, fetched only when the resolver asks for
        // it.
        AttachmentNameResolver attachmentNameResolver = new AttachmentNameResolver() {
            @Override
            public String getBaseName() {
                return MessagePartParser.this.getSubject();
            }
        };

        String description = MailUtils.getPartHeaderValue(part, "Content-Description");
        return attachmentNameResolver.decodeFileName(part.getFileName(), description, baseType);
    }

    /**
     * Renders CR and LF as literal backslash sequences so a header value stays on one log line;
     * null passes through unchanged.
     */
    private static String escapeForLog(String value) {
        if (value != null) {
            value = value.replace("\r", "\\r");
            value = value.replace("\n", "\\n");
        }
        return value;
    }

    /**
     * Any base type not listed here, including other multipart subtypes, is handled as a leaf. A
     * report is walked exactly like an alternative.
     */
    private void walkPart(Part part, String partId) throws MessagingException, IOException {
        if (isContentType("multipart/mixed", part)) {
            walkMixed(part, partId);
        } else if (isContentType("multipart/related", part)) {
            walkRelated(part, partId);
        } else if (isContentType("multipart/alternative", part)) {
            walkAlternatives(part, partId);
        } else if (isContentType("multipart/signed", part)) {
            walkSigned(part, partId);
        } else if (isContentType("multipart/report", part)) {
            // treat report as alternative message;
            walkAlternatives(part, partId);
        } else if (isContentType("multipart/encrypted", part)) {
            walkEncrypted(part, partId);
        } else {
            walkLeaf(part, partId);
        }
    }

    /**
     * Every alternative is walked, not only a preferred one, so the sink receives all of them,
     * each numbered under parentId.
     */
    private void walkAlternatives(Part part, String parentId) throws IOException, MessagingException {
        List<MimeBodyPart> parts = getBodyParts(part);

        for (int i = 0; i < parts.size(); i++) {
            MimeBodyPart mimeBodyPart = parts.get(i);
            String partId = buildPartNumber(parentId, i);
            walkPart(mimeBodyPart, partId);
        }
    }

    /**
     * Only the two-part form is handled: the control part, then the payload. Any other part count
     * is ignored without error, and a wrong type in either part throws before anything is added.
     * Both parts are added as secured and are not walked further.
     */
    private void walkEncrypted(Part part, String parentId) throws IOException, MessagingException {
        List<MimeBodyPart> parts = getBodyParts(part);
        if (parts.size() != 2)
            return;

        MimeBodyPart protocol = parts.get(0);
        MimeBodyPart content = parts.get(1);

        expectType(protocol, "application/pgp-encrypted");
        expectType(content, "application/octet-stream");

        addPart(protocol, buildPartNumber(parentId, 0), false, true);
        addPart(content, buildPartNumber(parentId, 1), false, true);
    }

    // Create an attachment list from a mixed part
    private void walkMixed(Part part, String parentId) throws IOException, MessagingException {
        Multipart multipart = (Multipart) part.getContent();

        // An empty multipart adds nothing.
        if (multipart.getCount() == 0)
            return;

        MimeBodyPart first = (MimeBodyPart) multipart.getBodyPart(0);
        String firstPartId = buildPartNumber(parentId, 0);

        // What is in the first part of a multipart/mixed results in quite the
        // juggling act. Here we figure out whether to walk right in, or cons
        // onto the attachment list.
        if (isContentType("multipart/alternative", first)) {
            walkPart(first, firstPartId);
        } else if (isContentType("multipart/mixed", first)) {
            walkPart(first, firstPartId);
        } else if (isContentType("multipart/related", first)) {
            walkPart(first, firstPartId);
        } else if (isContentType("multipart/signed", first)) {
            // A signed first part goes directly to walkSigned, which is where walkPart would also
            // send it.
            walkSigned(first, firstPartId);
        } else if (isContentType("text/html", first)) {
            walkPart(first, firstPartId);
        } else if (isContentType("text/plain", first)) {
            walkPart(first, firstPartId);
        } else {
            // Leaf part, we know this one is an attachment
            addPart(first, firstPartId, false, false);
        }

        // Parts after the first are always added as attachments without descending, even if they
        // are multiparts themselves. For example, with parent "1" the children at indexes 1 and 2
        // become "1.2" and "1.3".
        for (int i = 1; i < multipart.getCount(); i++) {
            MimeBodyPart rest = (MimeBodyPart) multipart.getBodyPart(i);
            String partId = buildPartNumber(parentId, i);
            addPart(rest, partId, false, false);
        }
    }

    /**
     * Parts with a Content-ID are recorded at once as pending models, in order; parts without one
     * are collected and walked afterwards. So for [html, image with cid, image with cid] under
     * parent "1", the images "1.2" and "1.3" reach addExtraModel before the html part "1.1" is
     * walked. An empty multipart adds nothing.
     */
    private void walkRelated(Part part, String parentId) throws IOException, MessagingException {
        ArrayList<PartRef> deferredParts = new ArrayList<PartRef>();

        List<MimeBodyPart> parts = getBodyParts(part);

        if (parts.size() == 0)
            return;

        for (int i = 0; i < parts.size(); i++) {
            MimeBodyPart related = parts.get(i);

            String contentId = MailUtils.getContentId(related);
            String partId = buildPartNumber(parentId, i);

            if (contentId == null) {
                deferredParts.add(new PartRef(related, partId));
            } else {
                addPendingPart(related, partId);
            }
        }

        for (int i = 0; i < deferredParts.size(); i++) {
            PartRef partRef = deferredParts.get(i);
            walkPart(partRef.part, partRef.partId);
        }
    }

    /**
     * Expects the content first and the signature second; any other part count is ignored. The
     * content is added as a local, secured model and the signature as secured. Then the content is
     * walked again, so its subparts also reach the sink, and a leaf content yields a second model
     * with the same number.
     */
    private void walkSigned(Part part, String parentId) throws IOException, MessagingException {
        List<MimeBodyPart> parts = getBodyParts(part);
        if (parts.size() != 2)
            return;

        MimeBodyPart content = parts.get(0);
        MimeBodyPart protocol = parts.get(1);

        addPart(content, buildPartNumber(parentId, 0), true, true);
        addPart(protocol, buildPartNumber(parentId, 1), false, true);

        walkPart(content, buildPartNumber(parentId, 0));
    }

    /**
     * Classifies the part by its lower-cased base type through MailTypes: discarded types are
     * checked first, then skipped ones. Everything else is added as an attachment whose secured
     * flag also comes from MailTypes.
     */
    private void walkLeaf(Part part, String partId) throws IOException, MessagingException {
        String baseType = baseTypeOf(parseContentType(part));

        if (MailTypes.isDiscardedType(baseType)) {
            addDiscarded(part, partId);
        } else if (MailTypes.isSkippedType(baseType)) {
            addSkipped(part);
        } else {
            addPart(part, partId, false, MailTypes.isSecuredType(baseType));
        }
    }

    /**
     * Builds an Attachment2 named by its part number and filled by fillPartFields. It is marked
     * missed when the status header equals "missed" ignoring case, and signedContent becomes the
     * local flag. A MimeBodyPart is kept for later reading, and the model goes to addModel.
     */
    private Attachment2 addPart(Part part, String partId, boolean signedContent, boolean secured)
            throws ParseException, MessagingException, IOException {
        Attachment2 attachment = new Attachment2();
        attachment.contentId = MailUtils.getContentId(part);
        attachment.name = partId;
        fillPartFields(attachment, part);

        String missedValue = MailUtils.getPartHeaderValue(part, HeaderNames.statusHeader);
        if (StringUtils.equalsIgnoreCase(missedValue, "missed")) {
            attachment.missed = true;
        }
        attachment.local = signedContent;

        if (part instanceof MimeBodyPart)
            attachment.bodyPart = (MimeBodyPart) part;
        attachment.secured = secured;

        sink.addModel(attachment);
        return attachment;
    }

    private void addSkipped(Part part) throws IOException, MessagingException {
        sink.onSkipped(new MailValue(part));
    }

    private void addDiscarded(Part part, String partId) throws IOException, MessagingException {
        sink.onDiscarded(new MailValue(part));
    }

    /**
     * Like addPart, but it sets no missed, local, secured or bodyPart fields and sends the model
     * to addExtraModel.
     */
    private void addPendingPart(MimeBodyPart mimeBodyPart, String partId) throws MessagingException, IOException {
        Attachment2 attachment = new Attachment2();
        attachment.contentId = MailUtils.getContentId(mimeBodyPart);
        attachment.name = partId;
        fillPartFields(attachment, mimeBodyPart);

        sink.addExtraModel(attachment);
    }

    /**
     * Parses the content type once and derives from it the lower-cased base type, the S/MIME type
     * and, through describeAttachment, the file name. The stream is the raw undecoded one, and the
     * size is whatever the part reports, which JavaMail gives as -1 when unknown.
     */
    private void fillPartFields(Attachment2 attachment, Part p) throws IOException, MessagingException {
        ContentType c = parseContentType(p);
        String contentType = baseTypeOf(c);
        String fileName = describeAttachment(p, contentType);
        InputStream rawStream = openRawStream(p);

        attachment.fileName = fileName;
        attachment.contentType = contentType;
        attachment.smimeType = AppUtils.getSmimeType(c);
        attachment.stream = rawStream;
        attachment.size = p.getSize();

        attachment.encoding = getTransferEncoding(p);
    }

    /**
     * When MailTypes reports the primary type as top-level, the walk starts with no number, so the
     * message's children are numbered "1", "2" and so on. Otherwise the message itself becomes
     * part "1".
     */
    public void parse(Message part) throws MessagingException, IOException {
        message = part;
        String primaryType = primaryTypeOf(parseContentType(part));
        boolean topLevel = MailTypes.isTopLevelType(primaryType);

        if (topLevel) {
            walkPart(part, null);
        } else {
            walkPart(part, buildPartNumber(null, 0));
        }
    }
}
