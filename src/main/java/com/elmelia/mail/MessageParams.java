/*
 * Holds the input for one message: addresses, subject, threading headers, text and HTML bodies as
 * (text, charset) pairs, attachments and crypto settings. The fields are public;
 * MessageParamsFactory fills them and MessageBuilder rewrites the bodies and attachments while
 * building.
 */
package com.elmelia.mail;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.BodyUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.elmelia.StringPair;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.activity.messagecompose.MessageBodyBuilder;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDraft;
import com.elmelia.pgp.EncryptionMode;

import java.util.Date;
import java.util.List;

public class MessageParams {
	private static final String CHARSET = "utf-8";

	public String from;
	public String[] to;
	public String[] cc;
	public String[] bcc;
	public String replyTo[];

	public String subject;
	public Date sentDate;
	public String inReplyTo;
	public String references;

	public int priority;

	public boolean ignoreInvalidAddresses;

	public StringPair textPart;
	public StringPair htmlPart;

	public List<Attachment2> attachments;

	public List<CryptoIdentity> signers;
	public List<CryptoIdentity> encryptRecipients;

	public EncryptionMode cryptoMode;

	public String contentEncryptionAlgorithm;
	public String autoSubmitted;
	public String signatureAlgorithm;

	/**
	 * Bodies and attachments start non-null, so a part is absent only when its pair's first value
	 * is null.
	 */
	public MessageParams() {
		attachments = AndroidUtils.newArrayList();
		textPart = new StringPair();
		htmlPart = new StringPair();
	}

	public boolean hasAttachments() {
		return attachments != null && attachments.size() != 0;
	}

	public void readFrom(MessageDraft message) {
		// A reply or forward that appends the original (not inlined in the text) builds its body
		// from the text, the preamble and the original parts. Everything else uses the draft's
		// text and HTML as UTF-8.
		boolean useTemplates = message.appendOriginal && !message.respondInline;
		boolean isComposeMessage = message.composeMode == ComposeMode.Compose;
		// The template path applies only to modes other than Compose.
		if (useTemplates && !isComposeMessage) {
			// The text part is built only when the original has plain text, and it keeps the
			// original's charset.
			String body = message.originalPlain.text;

			if (body != null) {
				String plainMessage = MessageBodyBuilder.buildPlainMessage(message, message.text, message.preamble, body);
				textPart.first = plainMessage;
				textPart.second = message.originalPlain.charset;
			}

			if (message.originalHtml.text != null) {
				String s = null;
				if (message.html != null) {
					s = message.html;
				} else {
					// Without draft HTML, the draft text is converted to HTML before being merged
					// with the original.
					s = BodyUtils.textToHtml(message.text);
				}
				String htmlMessage = MessageBodyBuilder.buildHtmlMessage(message, s, BodyUtils.textToHtml(message.preamble), message.originalHtml.text);
				htmlPart.first = htmlMessage;
				htmlPart.second = message.originalHtml.charset;
			}
		} else {
			textPart = new StringPair(message.text, CHARSET);
			htmlPart = new StringPair(message.html, CHARSET);
		}

		// A text-only result gets an HTML copy made from the text, so MessageBuilder usually sends
		// an alternative pair.
		if (textPart.first != null && htmlPart.first == null) {
			htmlPart.first = BodyUtils.textToHtml(textPart.first);
		}

		// When bodyType is 1 the HTML is cleared after that step, leaving a text-only message.
		if (message.bodyType == 1) {
			htmlPart.first = null;
		}
	}
}
