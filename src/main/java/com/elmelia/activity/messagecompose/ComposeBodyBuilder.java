/*
 * Builds the initial body of a message being composed and puts trailingText in front of it. The
 * body is the plain text (first) with carriage returns removed, or the parsed HTML (second) when
 * there is HTML that lacks the MS Office markers. On devices whose model name contains "GT-I9",
 * long bodies are cut short.
 */
package com.elmelia.activity.messagecompose;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.utils.AppUtils;

public class ComposeBodyBuilder {
	private static final boolean isGtI9Device = Build.MODEL.contains("GT-I9");

	private static Html.ImageGetter getImageGetter() {
		return HtmlUtils.createImageGetter();
	}

	public static Spannable buildBody(Context context, TextPair text, String trailingText, EditText editText) {
		// A null or empty plain part becomes an empty body; removing "\r" turns CRLF line ends
		// into single newlines.
		CharSequence bodyText = StringUtils.isNullOrEmpty(text.first)?"":text.first.replace("\r","");

		// HTML produced by MS Office is not parsed; the plain text is kept instead.
		if(!StringUtils.isNullOrEmpty(text.second)	&&
			!text.second.contains("urn:schemas-microsoft-com:office:office")		&&
			!text.second.contains("<!--[if !mso]>")) {

			//noinspection deprecation
			bodyText = HtmlUtils.parseHtml(text.second, getImageGetter(), null, editText);
		}

		if (isGtI9Device)
			bodyText = truncateLongBody(bodyText);

		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(trailingText);
		builder.append(bodyText);
		return builder;
	}

	private static CharSequence truncateLongBody(CharSequence bodyText) {
		// Both limits are compared with the character count, not a byte count: 5120 and 4096.
		final int BODY_SIZE_LIMIT_BYTES = 5 * 1024;
		final int BODY_SIZE_LIMIT_BYTES_VISIBLE = 4 * 1024;

		final int length = bodyText.length();
		// Example: a 6000-character body is over 5120, so the first 4096 characters are kept,
		// followed by a marker for the remaining 1904; bodies of 5120 characters or fewer are
		// returned unchanged.
		if (length > BODY_SIZE_LIMIT_BYTES) {
			String removedChars = AppUtils.formatSizeOrUnknown(length - BODY_SIZE_LIMIT_BYTES_VISIBLE);
			String originalText = String.format("\n\n -- " + "REMOVED %s" + " --", removedChars);
			CharSequence visibleText = bodyText.subSequence(0, BODY_SIZE_LIMIT_BYTES_VISIBLE);
			// Concatenating with a String produces a plain String, so any spans from parsed HTML
			// are dropped in the truncated case.
			return visibleText + originalText;
		}
		return bodyText;
	}
}
