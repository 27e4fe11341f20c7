/*
 * Session-less MimeMessage that returns a stored size and received date instead of working them
 * out from content. It also carries extra body, attachment and partial-message fields.
 * MessageRecord.toMimeMessage fills it.
 */
package com.elmelia.poc;

import com.elmelia.models.SignatureText;
import com.elmelia.partial.PartialMessage;

import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class PlaceholderMessage extends MimeMessage {

	public PlaceholderMessage() {
		// The cast picks the Session constructor, because a bare null would match more than one
		// MimeMessage constructor.
		super((javax.mail.Session)null);
	}

	private int size;

	public void setSize(int size) {
		this.size = size;
	}

	private Date receivedDate;

	public void setReceivedDate(Date receivedDate) {
		this.receivedDate =receivedDate;
	}

	/**
	 * Returns the stored value, which is null until setReceivedDate is called.
	 */
	@Override
	public Date getReceivedDate() throws MessagingException {
		return receivedDate;
	}

	/**
	 * Returns the stored size, which is 0 until setSize is called.
	 */
	@Override
	public int getSize() throws MessagingException {
		return size;
	}

	public String body;

	public List<SignatureText> attachments;

	public PartialMessage partial;
}
