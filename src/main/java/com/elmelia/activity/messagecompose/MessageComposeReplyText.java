/*
 * Builds the quoted text for a reply: a preamble followed by the original body with CR characters
 * removed.
 */
package com.elmelia.activity.messagecompose;

import android.text.Html;

import com.elmelia.MessageViewModel;
import com.elmelia.utils.StringUtils;

public class MessageComposeReplyText {
	public static String prepareReplyText(MessageViewModel msg) {

		String replyText = "";
		// Plain text wins when it is present; the HTML is converted to text with Html.fromHtml
		// only when plain text is empty. If both are empty, only the preamble is returned.
		if (!StringUtils.isNullOrEmpty(msg.plainText)) {
			replyText = msg.plainText;
		} else if (!StringUtils.isNullOrEmpty(msg.htmlText)) {
			replyText = Html.fromHtml(msg.htmlText).toString();
		}

		StringBuilder sb = MessageComposePreamble.create(msg);

		// Strip carriage returns from the quoted text.
		replyText = replyText.replace("\r", "");

		sb.append(replyText);

		return sb.toString();
	}
}
