/*
 * Walks a received MIME tree and feeds what it finds into an IMessageRenderer. render records the
 * subject and then hands off to process, which branches on the part's base content type. Mixed
 * multiparts yield attachments plus one main part, related multiparts yield parts referenced by
 * Content-ID plus one main part, and alternatives are each processed in turn. Leaf text/plain and
 * text/html parts set the renderer's text and charset, and any other leaf becomes an attachment.
 * The stored subject is used for attachment names when a part has none.
 */
package com.elmelia.mail;

import com.elmelia.IContentService;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.exceptions.BadFormedMessageException;
import com.elmelia.models.Attachment;
import com.elmelia.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

public class Rendering {
    private IMessageRenderer _renderer;
    /**
     * Set only by render; if process is called directly, it keeps its previous value or stays
     * null.
     */
    private String _subject;
    private IContentService _contentService;

    public Rendering(IMessageRenderer renderer) {
    	GcTracker.onCtor(this);
        _renderer = renderer;
        _contentService = Ioc.get(IContentService.class);
    }

    public void render(Message source) throws MessagingException, IOException {
        _subject = source.getSubject();
        process(source);
    }

    public void process(Part source) throws MessagingException, IOException {
        // Matching uses the lowercased base type, so "Multipart/Mixed; boundary=x" still takes
        // this branch.
        if (isContentType("multipart/mixed", source)) {
            processMultipartMixed(source);
        } else if (isContentType("multipart/related", source)) {
            processMultipartRelated(source);
        } else if (isContentType("multipart/alternative", source)) {
            processMultipartAlternative(source);
        } else {
            processSimple(source);
        }
    }

    private void processSimple(Part source) throws IOException, MessagingException {
        if (isContentType("text/plain", source)) {
            renderPlainText(source);
        } else if (isContentType("text/html", source)) {
            renderHtmlText(source);
        } else {
            renderForExternalViewer(source);
        }
    }

    private void processMultipartMixed(Part source) throws IOException, MessagingException {
        ArrayList<MimeBodyPart> main = new ArrayList<MimeBodyPart>();
        ArrayList<Part> attachments = new ArrayList<>();

        Multipart content = (Multipart) source.getContent();

        // Only parts whose disposition is "attachment" are separated out; inline parts and parts
        // without a disposition count as main content.
        for (int it = 0; it < content.getCount(); it++) {
            MimeBodyPart part = (MimeBodyPart) content.getBodyPart(it);

            if (isDisposition(Part.ATTACHMENT, part)) {
                attachments.add(part);
            } else {
                main.add(part);
            }
        }

        // Attachments are passed to the renderer before the body. Only the first main part is
        // processed; with no main part, get(0) throws IndexOutOfBoundsException.
        renderAttachments(attachments);
        process(main.get(0));
    }

    /**
     * Every alternative is processed in document order, so a plain and an HTML alternative each
     * reach their own renderer setter.
     */
    private void processMultipartAlternative(Part source) throws IOException, MessagingException {
        for (BodyPart part : getBodyParts(source)) {
            process(part);
        }
    }

    private void processMultipartRelated(Part source) throws IOException, MessagingException {
        ArrayList<MimeBodyPart> main = new ArrayList<MimeBodyPart>();
        ArrayList<MimeBodyPart> referenced = new ArrayList<MimeBodyPart>();

        // Parts carrying a Content-ID are the resources the main part refers to, such as inline
        // images; the rest are candidates for the main part.
        for (MimeBodyPart part : getBodyParts(source)) {
            String cid = MailUtils.getContentId(part);
            if (cid == null) {
                main.add(part);
            } else {
                referenced.add(part);
            }
        }

        renderReferencedParts(referenced);
        process(main.get(0));
    }

    private void renderPlainText(Part part) throws IOException, MessagingException {
        TextContent content = getTextContent(part);
        _renderer.setPlainText(content.text);
        _renderer.setPlainTextCharset(content.charset);
    }

    private void renderHtmlText(Part part) throws IOException, MessagingException {
        TextContent content = getTextContent(part);
        _renderer.setHtmlText(content.text);
        _renderer.setHtmlTextCharset(content.charset);
    }

    private void renderForExternalViewer(Part source) throws ParseException, MessagingException, IOException {
        ArrayList<Part> attachments = new ArrayList<Part>();
        attachments.add(source);
        renderAttachments(attachments);
    }

    /**
     * Each part becomes a new Attachment filled by fillAttachment and is added to the renderer one
     * at a time, in list order.
     */
    private void renderAttachments(ArrayList<Part> parts) throws ParseException, MessagingException, IOException {
        for (Part part : parts) {
            Attachment output = new Attachment();
            fillAttachment(output, part);
            _renderer.addAttachment(output);
        }
    }

    private String getFileName(Part part, String contentType) throws MessagingException {
        String result = part.getFileName();
        
        // Without a file name on the part, one is made from the subject and the content type's
        // extension.
        if (result == null) {
            result = createAttachmentFileName(contentType);
        }
        
        try {
        	// Decodes MIME encoded-words in the name; if their charset is unsupported, the name is
        	// kept undecoded.
        	result = MimeUtility.decodeText(result);
        } catch (UnsupportedEncodingException ignored) {
        }
        
        return result;
    }

	private void fillAttachment(Attachment output, Part part) throws IOException,
			MessagingException {
		String contentType = getBaseContentType(part);
		String fileName = getFileName(part, contentType);

		Object content = part.getContent();

		// A nested message is kept as a message object; a multipart is labelled message/rfc822
		// whatever its declared type; anything else is exposed as a stream.
		if (content instanceof MimeMessage) {
		    MimeMessage nestedMessage = (MimeMessage) content;

		    output.fileName = fileName;
		    output.contentType = contentType;
		    output.message = nestedMessage;
		} else if (content instanceof MimeMultipart) {
		    MimeMultipart multipart = (MimeMultipart) content;
		    output.fileName = fileName;
		    output.contentType = "message/rfc822";
		    output.multipart = multipart;
		} else {
		    InputStream stream = getContentAsStream(content);
		    
		    output.fileName = fileName;
		    output.contentType = contentType;
		    output.contentStream = stream;
		}
	}

    /**
     * With subject "Report" and a content service that maps "application/pdf" to "pdf", the result
     * is "Report.pdf"; with no subject and no known extension it is just "att".
     */
    private String createAttachmentFileName(String contentType) {
        String result;

        if (_subject != null) {
            result = _subject;
        } else {
            result = "att";
        }

        if (contentType != null) {
            String ext = _contentService.getExtensionFromMimeType(contentType);

            if (ext != null) {
                result = result + "." + ext;
            }
        }
        return result;
    }

    private String getBaseContentType(Part part) throws MessagingException {
        String value = getContentType(part);
        if (value == null) {
            return null;
        }
        // Parameters are dropped and case is folded, so "Image/PNG; name=x" becomes "image/png".
        return getBaseContentType(value).toLowerCase();
    }

    private void renderReferencedParts(ArrayList<MimeBodyPart> parts) throws MessagingException, IOException {
        for (MimeBodyPart part : parts) {
            Attachment attachment = new Attachment();
            // The Content-ID is set before fillAttachment, which leaves cid untouched, so the
            // renderer can match the part to its reference.
            attachment.cid = MailUtils.getContentId(part);

            fillAttachment(attachment, part);
            
            _renderer.addReferenced(attachment);
        }
    }

    private String getBaseContentType(String contentType) throws ParseException {
        ContentType ct = new ContentType(contentType);
        return ct.getBaseType();
    }

    /**
     * Returns the charset parameter, or null when the header has none.
     */
    private String getCharset(String contentType) throws ParseException {
        ContentType t = new ContentType(contentType);
        return t.getParameter("charset");
    }

    private InputStream getContentAsStream(Object content) throws UnsupportedEncodingException, MessagingException {
        InputStream result;

        // String content is encoded as UTF-8 bytes; other types than String and InputStream raise
        // MessagingException.
        if (content instanceof String) {
            String text = (String) content;
            byte[] buffer = text.getBytes("UTF-8");
            result = new ByteArrayInputStream(buffer);
        } else if (content instanceof InputStream) {
            result = (InputStream) content;
        } else {
            throw new MessagingException("Unexpected content type: " + content.getClass().getName());
        }

        return result;
    }

    private boolean isDisposition(String dispositionType, MimeBodyPart part) throws ParseException, MessagingException {
        boolean result;

        // A part with no disposition matches only when a null type is asked for, so calls with
        // Part.ATTACHMENT treat it as non-attachment.
        if (part.getDisposition() == null) {
            result = dispositionType == null;
        } else {
            ContentDisposition disposition = new ContentDisposition(part.getDisposition());
            // Only the disposition token is compared, lowercased, so "Attachment; filename=a.pdf"
            // matches "attachment".
            result = dispositionType.equals(disposition.getDisposition().toLowerCase());
        }

        return result;
    }

    private Iterable<MimeBodyPart> getBodyParts(Part part) throws IOException, MessagingException {
        ArrayList<MimeBodyPart> parts = new ArrayList<MimeBodyPart>();
        Multipart content = (Multipart) part.getContent();

        for (int it = 0; it < content.getCount(); it++) {
            parts.add((MimeBodyPart) content.getBodyPart(it));
        }
        return parts;
    }

    private boolean isContentType(String expectedType, Part part) throws MessagingException {
        try {
            return expectedType.equals(new ContentType(getContentType(part)).getBaseType().toLowerCase());
        } catch (ParseException e) {
            String contentType = prepareToReport(part.getContentType());
            String message = String.format("Mail is bad formed. (Invalid content type: '%s')", contentType);
            // An unparsable content type is reported as a BadFormedMessageException carrying the
            // escaped header text.
            throw new BadFormedMessageException(message, e);
        }
    }

    private static String prepareToReport(String contentType) {
        // CR and LF are shown as the two-character escapes, so a folded header such as "a\r\n b"
        // appears on one line as "a\r\n b" literally; null passes through.
        return contentType != null ? contentType.replace("\r", "\\r").replace("\n", "\\n") : contentType;
    }

    private String getContentType(Part source) throws MessagingException {
        return source.getContentType();
    }

    private TextContent getTextContent(Part part) throws IOException, MessagingException {
        TextContent result = new TextContent();

        try {
            result.text = (String) part.getContent();
            result.charset = getCharset(part.getContentType());
        } catch (UnsupportedEncodingException e) {
            // unsupported charset: fall back to reading the raw stream as US-ASCII
            result.charset = "us-ascii";

            InputStream is = part.getInputStream();
            result.text = Utils.readAsString(is, result.charset);
        }

        return result;
    }

    class TextContent {
        String charset;
        String text;
    }
}
