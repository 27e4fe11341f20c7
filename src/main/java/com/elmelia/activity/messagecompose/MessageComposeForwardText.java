/*
 * Builds the body of a forwarded message by placing the typed text and the preamble ahead of the
 * original content. There is one builder for plain text and one for HTML.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.models.Msg;

public class MessageComposeForwardText {
	public static String preparePlain(Msg msg, String typedText, String preamble, String plainText) {
		if (typedText == null) {
			typedText = "";
		}

		// Strip carriage returns from the forwarded text.
		if (plainText == null) {
			plainText = "";
		}
		// A null body is treated as empty, and CR characters are removed. For example, "a\r\nb"
		// becomes "a\nb".
		plainText = plainText.replace("\r", "");
		return typedText + preamble + plainText;
	}

	public static String prepareHtml(Msg msg, String typedText, String preamble, String htmlText) {
		if (htmlText == null) {
			htmlText = "";
		}

		if (typedText == null) {
			typedText = "";
		}

		String reply = typedText;
		StringBuilder tmp = new StringBuilder();
		tmp.append("<div>");
		tmp.append(reply);
		tmp.append(preamble);
		tmp.append("</div>");

		StringBuilder sb = new StringBuilder();

		// The typed text and preamble are wrapped in a div and placed right after the opening body
		// tag. For example, "<html><body id=x>hi" becomes "<html><body id=x><div>…</div>hi". With
		// no body tag, the div goes in front of the whole HTML.
		int idx = htmlText.indexOf("<body");
		if (idx == -1) {
			sb.append(tmp);
			sb.append(htmlText);
		} else {
			idx = htmlText.indexOf(">", idx);
			sb.append(htmlText.substring(0, idx + 1));
			sb.append(tmp);
			sb.append(htmlText.substring(idx + 1));
		}
		return sb.toString();
	}
}
