package com.elmelia.mail;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.Paths;
import com.elmelia.models.MessageDraft;
import com.elmelia.utils.AppUtils;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Keeps the content of a sent message in its local copy: the message as sent in an eml file
 * (contentUri, which the Sent folder upload reads), the bodies as sent and whether it had
 * attachments.
 */
public class MessageContentStore {
	public static void storeContent(MessageDraft message, MimeMessage m) {
		if (m == null) {
			return;
		}
		try {
			message.contentUri = Paths.getEmlPath();
			AppUtils.saveAsEml(m, message.contentUri);
			FolderSummary summary = new FolderSummary();
			new MessagePartParser(summary).parse(m);
			message.htmlBody = summary.getCurrentText();
			message.textBody = summary.getPreviousText();
			message.hasAttachments = !summary.getModels().isEmpty();
		} catch (MessagingException e) {
			Track.it(e);
		} catch (IOException e) {
			Track.it(e);
		}
	}
}
