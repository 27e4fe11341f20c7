/*
 * Puts a signature block in front of message text. Both methods treat the subject parameter as the
 * body text and replace a null body or additional signature with an empty string. The draft
 * argument is not read.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.MessageDraft;

public class MessageBodyBuilder {
	static public String buildHtmlMessage(MessageDraft draft, String additionalSignature, String signatureId, String subject) {
		if (subject == null) {
			subject = "";
		}

		if (additionalSignature == null) {
			additionalSignature = "";
		}

		StringBuilder qs = new StringBuilder();

		qs.append("<div>");
		qs.append(additionalSignature);
		qs.append(signatureId);
		qs.append("</div>");

		StringBuilder sb = new StringBuilder();

		// A case-sensitive search. Example: body "<html><body id=a>Hi" with block "<div>S</div>"
		// gives "<html><body id=a><div>S</div>Hi".
		int len = subject.indexOf("<body");

		if (len == -1) {
			sb.append(qs);
			sb.append(subject);
		} else {
			// If no ">" follows, indexOf returns -1 and bodyTagEnd becomes 0, so the block is
			// simply prepended to the whole body.
			int bodyTagEnd = subject.indexOf(">", len) + 1;
			sb.append(subject.substring(0, bodyTagEnd));
			sb.append(qs);
			sb.append(subject.substring(bodyTagEnd));
		}

		return sb.toString();
	}

	static public String buildPlainMessage(MessageDraft draft, String additionalSignature, String signatureId, String subject) {
		if (subject == null) {
			subject = "";
		}

		if (additionalSignature == null) {
			additionalSignature = "";
		}

		// Strips carriage returns from the body only. Example: "a\r\nb" becomes "a\nb".
		return additionalSignature + signatureId + subject.replace("\r", "");
	}
}
