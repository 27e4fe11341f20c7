/*
 * Appends messages to an mbox stream. Each entry is a From line, then the message bytes passed
 * through MboxHelper.wrapOutput, then one extra newline. The From line holds "From ", the sender
 * ("-" from both append methods), the date in DATE_FORMAT and the Base64 meta token, separated by
 * single spaces, which is the layout MboxMessageReader splits. Entries must be written one after
 * another on the same stream.
 */
package com.elmelia.mbox.file;

import com.jalnetor.commons.utils.FileStreamUtils;
import com.elmelia.mbox.MboxHelper;
import com.elmelia.models.MessageDraft;
import com.elmelia.poc.MessageRecord;
import com.elmelia.utils.AppUtils;
import com.sun.mail.smtp.SMTPMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Encoded writer for mbox file format.
 * 
 */
public class MboxWriter {

	private static final String NEWLINE = "\n";
	public static final String FROM_PREFIX = "From ";

	/**
	 * Locale.US keeps weekday and month names in English whatever the default locale. The day is
	 * not padded, so no double space appears. The default time zone applies.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.US);

	private OutputStream out;

	public MboxWriter(OutputStream out) {
		this.out = out;
	}

	private String senderOf(MessageDraft message) throws MessagingException {
		return "-";
	}

	private String senderOf(SMTPMessage message) throws MessagingException {
		return "-";
	}

	/**
	 * A draft without a date is stamped with the current time.
	 */
	private java.util.Date dateOf(MessageDraft message) {
		java.util.Date date = message.date;
		return date != null ? date : new java.util.Date();
	}

	private java.util.Date dateOf(MessageRecord message) {
		return message.createdDate;
	}

	private String formatDate(java.util.Date date) {
		return DATE_FORMAT.format(date);
	}

	private void writeString(OutputStream out, String string) throws IOException {
		out.write(string.getBytes("utf-8"));
	}

	private void writeFromLine(String sender, java.util.Date date, MboxMessageMeta meta) throws IOException {
		writeString(out, FROM_PREFIX);
		writeString(out, sender);
		writeString(out, " ");
		writeString(out, formatDate(date));
		writeString(out, " ");
		writeString(out, meta.encode());
		writeString(out, NEWLINE);
	}

	private void copyFileContent(OutputStream out, File file) throws IOException {
		OutputStream escaped = MboxHelper.wrapOutput(out);
		try {

			InputStream in = AppUtils.openFileStream(file);
			try {
				FileStreamUtils.copyStream(in, escaped);
			} finally {
				in.close();
			}
		} finally {
			// The wrapper is flushed rather than closed, leaving out open for the newline and the
			// following entries.
			escaped.flush();
		}
	}

	private void copyMessage(OutputStream out, MimeMessage message) throws IOException, MessagingException {
		OutputStream escaped = MboxHelper.wrapOutput(out);
		try {

			message.writeTo(escaped);
		} finally {
			escaped.flush();
		}
	}

	public void appendFile(MessageDraft message, File file) throws Exception {
		writeFileEntry(senderOf(message), dateOf(message), MboxMessageMeta.fromFolderInfo(message), file);
	}

	/**
	 * Unlike appendFile, the meta comes from the caller and the date from the record's
	 * createdDate.
	 */
	public void appendMessage(MessageRecord messageRecord, MboxMessageMeta meta, SMTPMessage message) throws Exception {
		writeMessageEntry(senderOf(message), dateOf(messageRecord), meta, message);
	}

	/**
	 * The trailing newline puts the next "From " at a line start even when the content lacks a
	 * final newline, as MboxOffsetFinder requires.
	 */
	public void writeFileEntry(String sender, java.util.Date date, MboxMessageMeta meta, File file) throws IOException {
		writeFromLine(sender, date, meta);
		copyFileContent(out, file);
		writeString(out, NEWLINE); // add extra newline after message
	}

	public void writeMessageEntry(String sender, java.util.Date date, MboxMessageMeta meta, MimeMessage message) throws IOException, MessagingException {
		writeFromLine(sender, date, meta);
		copyMessage(out, message);
		writeString(out, NEWLINE); // add extra newline after message
	}

}
