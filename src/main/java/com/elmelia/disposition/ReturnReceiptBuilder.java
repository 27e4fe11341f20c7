/*
 * Builds an unsent draft for a read receipt. The draft has fixed body text and a
 * message/disposition-notification part whose headers are written to a new attachment file. When
 * original headers are given, it also gets a text/rfc822-headers part. Each part points at its
 * file through AppUtils.getFileKey and is marked 7bit.
 */
package com.elmelia.disposition;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.elmelia.activity.messagecompose.AttachmentFiles;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDraft;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

import javax.mail.Header;
import javax.mail.internet.InternetHeaders;

public class ReturnReceiptBuilder {
	public static MessageDraft buildReturnReceipt(String userEmail, String originalMessageId, String messageId, String messageSubject, List<Header> headers) throws Exception {
		MessageDraft draft = new MessageDraft();
		draft.reportType = "disposition-notification";
		draft.from = AndroidUtils.arrayOf(userEmail);
		// The single recipient is the messageId argument, used as given.
		draft.to = AndroidUtils.arrayOf(messageId);
		draft.text = "This is a Return Receipt for the mail that you sent";
		// For a subject 'Hello' this gives 'Return Receipt (displayed) - Hello'.
		draft.subject = String.format("Return Receipt (%s) - %s", "displayed", messageSubject);

		InternetHeaders ih = new InternetHeaders();
		ih.addHeader("Reporting-UA", AppUtils.getUserAgent());
		// The 'rfc822;' prefix is what cleanAddress in DispositionUtils strips when such a report
		// is parsed.
		ih.addHeader("Final-Recipient", "rfc822;" + userEmail);

		// Produces 'manual-action/MDN-sent-manually; displayed'.
		final String disposition = String.format("%s/%s", "manual-action", "MDN-sent-manually") + "; displayed";
		ih.addHeader("Disposition", disposition);

		ih.addHeader("Original-Message-ID", originalMessageId);

		File file = AttachmentFiles.createAttachmentFile().file;
		OutputStream stream = FileStreamUtils.openBufferedOutput(file);
		// The stream is closed even if writing fails, before the file is attached.
		try {
			MailUtils.writeTo(ih, stream);
		} finally {
			stream.close();
		}

		Attachment2 attachment = new Attachment2();
		attachment.contentType = "message/disposition-notification";
		attachment.fileName = "MDNPart2.txt";
		attachment.contentUri = AppUtils.getFileKey(file);
		attachment.encoding = "7bit";

		draft.attachments.add(attachment);

		// A null or empty header list adds no third part.
		if (AndroidUtils.isNotEmptyList(headers)) {
			File headersFile = AttachmentFiles.createAttachmentFile().file;
			stream = FileStreamUtils.openBufferedOutput(headersFile);

			try {
				MailUtils.writeHeaders(headers, stream);
			} finally {
				stream.close();
			}

			Attachment2 headersAttachment = new Attachment2();
			headersAttachment.contentType = "text/rfc822-headers";
			headersAttachment.fileName = "MDNPart3.txt";
			headersAttachment.contentUri = AppUtils.getFileKey(headersFile);
			headersAttachment.encoding = "7bit";
			draft.attachments.add(headersAttachment);
		}

		return draft;
	}
}
