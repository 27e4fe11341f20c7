/*
 * Builds short text previews of composed and partially loaded messages. Composed messages prefer
 * plain text over HTML converted with jsoup and are cut to PREVIEW_LENGTH; partial messages prefer
 * their HTML text and fall back to plain text run through Android's HTML parser, cut by trimAt to
 * TRIM_LENGTH.
 */
package com.elmelia.utils;

import static com.jalnetor.commons.utils.AndroidUtils.isEmptyString;
import static com.jalnetor.commons.utils.AndroidUtils.isNotEmptyString;
import static com.jalnetor.commons.utils.AndroidUtils.toStringOrNull;
import static com.jalnetor.commons.utils.AndroidUtils.trim;

import android.text.Html;

import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ComposeMessageData;
import com.elmelia.partial.PartialMessage;

import org.jsoup.Jsoup;
import org.jsoup.examples.HtmlToPlainText;
import org.jsoup.nodes.Document;

public class MessagePreview {

	private static final int PREVIEW_LENGTH = 100;
	private static final int TRIM_LENGTH = 350;

	public static String getPreviewText(ComposeMessageData m) {

		String s;

		if (isNotEmptyString(m.text)) {
			s = m.text;
		} else if (isNotEmptyString(m.htmlBody)) {
			s = htmlToPlainText(m.htmlBody);
		} else {
			// With neither body present, getHead receives null.
			s = null;
		}

		return getHead(s);
	}

	public static String getHead(String text) {
		return StringUtils.head(text, PREVIEW_LENGTH);
	}

	public static String getPartialPreview(PartialMessage m) {
		String html = m.getHtmlText();
		String text = m.getPlainText();

		return getTextPreview(html, text);
	}

	private static String getTextPreview(String html, String text) {
		// The HTML string is only trimmed here, not converted to text.
		String s = trim(html);

		if (isEmptyString(s)) {
			s = trim(extractBodyText(text));
		}

		s = StringUtils.trimAt(s, TRIM_LENGTH);
		return s;
	}

	public static String getPartialText(PartialMessage m) {
		String html = m.getHtmlText();

		// Only null counts as missing, so an empty HTML string is returned as is.
		if (html == null) {
			return htmlToText(m.getPlainText());
		} else {
			return html;
		}
	}

	private static String htmlToText(String htmlText) {
		if (htmlText == null) {
			return null;
		}

		return toStringOrNull(Html.fromHtml(htmlText));
	}

	private static String extractBodyText(String text) {
		if (isEmptyString(text)) {
			return text;
		}

		// Drops everything before the first '<body', so head text such as a title is not shown:
		// '<head><title>T</title></head><body>Hi' keeps only '<body>Hi'.
		int bodyStart = text.indexOf("<body");
		if (bodyStart != -1) {
			text = text.substring(bodyStart);
			text = htmlToText(text);
		} else {
			text = htmlToText(text);
		}

		return text;
	}

	private static String extractJsoupText(String text) {
		Document d = Jsoup.parse(text);
		return d.text();
	}

	private static String htmlToPlainText(String text) {
		HtmlToPlainText f = new HtmlToPlainText();
		Document document = Jsoup.parse(text);
		return trim(f.getPlainText(document));
	}

}
