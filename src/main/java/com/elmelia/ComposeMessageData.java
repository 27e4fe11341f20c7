package com.elmelia;

import app.files.model.FilePair;
import app.files.model.NamedFile;

import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.disposition.DispositionHolder;
import com.elmelia.models.Attachment2;
import com.elmelia.models.DbFolder;
import com.elmelia.models.SignatureText;
import com.elmelia.spam.SpamMessageInfo;
import com.elmelia.threading.ThreadInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * A message as shown by the viewer and handed to the composer: addresses, subject, the text and
 * html bodies with their charsets, flags and attachments.
 */
public class ComposeMessageData {
	public String uid;
	public String email;
	public String account;
	public DbFolder folder;
	public String itemClass;

	public String[] from;
	public String[] to;
	public String[] cc;
	public String[] bcc;
	public String[] replyTo;

	public String subject;
	public Date sentDate;
	public Date receivedDate;
	public String inReplyTo;
	public String threadId;
	public ThreadInfo threadInfo = new ThreadInfo();

	public String text;
	public String textCharset;
	public String htmlBody;
	public String htmlCharset;
	public String originalHtml;
	public boolean htmlInlined;
	/**
	 * The body format in use; set to htmlFormat once the body is html.
	 */
	public String format;
	public String htmlFormat = "html";

	public int priority;
	public int size;
	public boolean flagged;
	public boolean replied;
	public boolean isPreview;
	public boolean preserved;
	public Boolean readReceiptRequested;
	public Boolean deliveryReceiptRequested;
	public String cryptoMode;
	public DispositionHolder disposition;
	public String listUnsubscribe;
	public SpamMessageInfo spamInfo;
	public String webPageUrl;
	public String realUrl;

	public List<Attachment2> attachments = new ArrayList<Attachment2>();
	public List<SignatureText> signatures;
	public NamedFile primaryValue;
	public FilePair secondaryValue;
	public Message sourceMessage;
	public com.jalnetor.pgp.svc.messages.MSG_InlineResponse pgpResponse;

	/**
	 * The attachments as the parts PgpProcessor decodes.
	 */
	public ParsedMessage toParsedMessage() {
		ParsedMessage parsed = new ParsedMessage();
		parsed.parts = attachments;
		parsed.text = text;
		// The unsubscribe bar keys a list by (account email, sender), as the mail check records it.
		parsed.listName = email;
		parsed.listIds = from;
		return parsed;
	}

	/**
	 * The attachments shown inside the html body rather than in the attachment list: the parts
	 * with a Content-ID, which the body references as cid:.
	 */
	public List<Attachment2> getInlineAttachments() {
		return AttachmentUtils.filterEmbedded(attachments);
	}

	/**
	 * Every from address as written, joined with ", ".
	 */
	public String getSenderFull() {
		return from == null ? "" : join(from);
	}

	/**
	 * The personal name of the first from address, or the address itself when it has none.
	 */
	public String getSenderShort() {
		if (from == null || from.length == 0 || from[0] == null) {
			return "";
		}
		try {
			InternetAddress a = new InternetAddress(from[0], false);
			if (a.getPersonal() != null && a.getPersonal().length() > 0) {
				return a.getPersonal();
			}
			return a.getAddress();
		} catch (AddressException e) {
			return from[0];
		}
	}

	private static String join(String[] items) {
		StringBuilder sb = new StringBuilder();
		for (String s : items) {
			if (s == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(s);
		}
		return sb.toString();
	}
}
