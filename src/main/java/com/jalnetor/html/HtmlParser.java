package com.jalnetor.html;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

/**
 * HTML to styled text and back, through the platform's Html.
 */
public class HtmlParser {
	/**
	 * The view is the one the text will be shown in; images and unknown tags go to the getter and
	 * handler, either of which may be null.
	 */
	public static Spanned parse(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, TextView view) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
	}

	public static String writeHtml(HtmlWriterOptions options, Spanned text) {
		return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
	}
}
