package com.elmelia.models;

import java.util.List;
import java.util.Date;

import javax.mail.Address;
import javax.mail.Message;

/**
 * A stored message row (outbox and drafts) and, in message lists, a loaded list entry with its
 * state flags.
 */
public class Msg {
	public int id;
	public String uid;
	public int index;
	public int messagesVersionId;

	public String subject;
	public String from;
	public Address[] to;
	public Address[] cc;
	public String toText;
	public String ccText;
	public String bccText;
	public String text;
	public Date date;
	public int size;

	public String originalHtmlText;
	public String originalHtmlCharset;
	public String originalPlainText;
	public String originalPlainCharset;
	public String preamble;
	public String contentUri;
	public int sendAttemptsCount;
	public int uploadAttemptsCount;
	public List<Attachment2> attachments;

	public Message contentMessage;
	public Exception exception;

	public boolean hasAttachment;
	public boolean isSeen;
	public boolean isFlagged;
	public boolean isDeleted;
	public boolean isLoading;
}
