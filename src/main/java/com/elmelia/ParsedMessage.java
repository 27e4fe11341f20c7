package com.elmelia;

import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.pgp.svc.messages.MSG_InlineResponse;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.models.SignatureText;
import com.elmelia.spam.SpamMessageInfo;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.threading.ThreadInfo;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Message;

import app.files.model.FilePair;
import app.files.model.NamedFile;

/**
 * A mutable holder for one message's fields. Nothing here checks that they agree with each other.
 */
public class ParsedMessage {
	public String messageId;
	public String uid;
	public String sender;
	public String recipient;
	public String subject;
	public int size;
	public Date date;
	public String[] toAddresses;
	public String[] ccAddresses;
	public String[] bccAddresses;
	public String[] replyTo;
	public String[] references;
	public String inReplyTo;
	public String priority;
	public com.elmelia.disposition.DispositionHolder disposition;
	public boolean valid;

	/**
	 * Starts at 2 until a parser sets another value.
	 */
	public int state = 2;

	/**
	 * This default list is immutable. Assign a new list instead of adding to it.
	 */
	public List<SignatureText> signatures = Collections.emptyList();
	/**
	 * Starts as its own empty list, so adding attachments is allowed.
	 */
	public List<Attachment2> attachments = CommonUtils.newList();
	public String preview;
	public String text;
	public String folder;

	public String threadId;
	public ThreadInfo threadInfo = new ThreadInfo();
	/**
	 * The threading headers (Message-ID, In-Reply-To, References) under the name the message bars
	 * read; the same object as threadInfo unless one of them is reassigned.
	 */
	public ThreadInfo headers = threadInfo;

	/**
	 * List-Id values, the list's display name and the List-Unsubscribe header.
	 */
	public String[] listIds;
	public String listName;
	public String listUnsubscribe;
	/**
	 * The Disposition-Notification-To request, or null when the sender asked for no read receipt.
	 */
	public com.elmelia.disposition.DispositionHolder readReceiptRequest;
	/**
	 * The Exchange message class, e.g. "IPM.Note.SMIME".
	 */
	public String messageClass;
	/**
	 * The body parts to decode, e.g. PGP parts.
	 */
	public List<Attachment2> parts = CommonUtils.newList();

	public FilePair filePair;
	public NamedFile namedFile;

	public Message message;

	public boolean signed;
	public boolean encrypted;
	public boolean verified;

	public SpamVerdict verdict;
	public SpamMessageInfo spamInfo;

	public MSG_InlineResponse inlineResponse;
	private MessageDateLabel dateLabel;

	/**
	 * Built once from date on first use. Later changes to date do not change labels already
	 * cached.
	 */
	private MessageDateLabel getDateLabel() {
		if (dateLabel == null) {
			dateLabel = new MessageDateLabel(date);
		}

		return dateLabel;
	}

	public List<Attachment2> getNonEmbeddedAttachments() {
		return AttachmentUtils.filterNonEmbedded(attachments);
	}

	public String getFullDate() {
		return getDateLabel().getFullText();
	}

	public String getPrimaryDate() {
		return getDateLabel().getPrimaryText();
	}

	public String getSecondaryDate() {
		return getDateLabel().getSecondaryText();
	}

	public List<Attachment2> getEmbeddedAttachments() {
		return AttachmentUtils.filterEmbedded(attachments);
	}
}
