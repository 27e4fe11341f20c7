/*
 * Converts between HTML strings and Android spanned text through HtmlParser. Parsing resolves
 * images with an ImageGetter that handles only app-internal, resource, content and file sources.
 * htmlToSpannable then replaces each image with literal {{image}}source{{/image}} text, rebuilds
 * resource image spans with baseline alignment and turns non-breaking spaces into plain ones.
 * htmlToPlainText runs that conversion on a new TextView and flattens the result, while writing
 * back to HTML goes through HtmlWriterOptions bound to an EditText.
 */
package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnetor.commons.spans.SpanInfo;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.editor.ImageLoader;
import com.jalnetor.html.HtmlParser;
import com.jalnetor.html.HtmlWriterOptions;
import com.jalnetor.pub.commons.utils.StringUtils;

public class HtmlUtils {
	private static void recreateResourceImageSpans(Spanned s) {
		Object[] res = s.getSpans(0, s.length(), ImageSpan.class);
		if (res.length == 0) {
			return;
		}

		Spannable s2 = s instanceof Spannable ? (Spannable) s : new SpannableStringBuilder(s);
		for (Object x : res) {
			ImageSpan sp = (ImageSpan) x;
			String src = sp.getSource();
			boolean applies = src.startsWith("android.resource://");
			if (!applies) {
				continue;
			}

			SpanInfo info = SpanUtils.getSpanInfo(s2, sp);
			s2.removeSpan(sp);
			ImageSpan substitute = new ImageSpan(sp.getDrawable(), sp.getSource(),
					DynamicDrawableSpan.ALIGN_BASELINE);
			SpanUtils.setSpanAt(s2, substitute, info.start, info.end, info.flags);
		}
	}

	public static Html.ImageGetter createImageGetter() {
		return new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				if (source == null) {
					return null;
				}

				if (StringUtils.startsWith(source, "internal://")) {
					return ImageLoader.load(AndroidUtils.toAppFileUri(source));
				}

				if (StringUtils.startsWith(source, "android.resource://", "content://", "file://")) {
					return ImageLoader.load(source);
				}

				return null;
			}
		};
	}

	public static Spannable htmlToSpannable(String html, TextView tv) {
		if (html == null) {
			return null;
		}

		Spanned res = HtmlParser.parse(html, createImageGetter(), null, tv);
		SpannableStringBuilder clonedRes;
		// The parser's builder is edited in place when it is one; otherwise a mutable copy is made
		// so the replacements below can run.
		if (res instanceof SpannableStringBuilder) {
			clonedRes = (SpannableStringBuilder) res;
		} else {
			clonedRes = new SpannableStringBuilder(res);
		}

		ImageSpan[] imageSpans = clonedRes.getSpans(0, res.length(), ImageSpan.class);
		for (ImageSpan is : imageSpans) {
			clonedRes.replace(
					clonedRes.getSpanStart(is),
					clonedRes.getSpanEnd(is),
					String.format("{{image}}%s{{/image}}", is.getSource())
					);
		}

		recreateResourceImageSpans(clonedRes);

		// Non-breaking spaces become plain spaces
		int i = AndroidUtils.indexOfChar(clonedRes, '\u00a0');
		while (i != -1) {
			clonedRes.replace(i, i + 1, " ");
			i = AndroidUtils.indexOfCharFrom(clonedRes, '\u00a0', i);
		}

		return clonedRes;
	}

	public static Spanned parseHtml(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler, TextView tv) {
		// Unlike htmlToSpannable, returns the parser output unchanged and uses the caller's image
		// getter and tag handler; null html gives null.
		Spanned res;
		if (html == null) {
			res = null;
		} else {
			res = HtmlParser.parse(html, imageGetter, tagHandler, tv);
		}
		return res;
	}

	public static TextView createTextView() {
		return new TextView(AndroidUtils.getContext());
	}

	public static String spannedToHtml(Spanned spanned, EditText editText) {
		if (spanned == null) {
			return null;
		}

		// The EditText reaches the writer only through the options object; null spanned gives
		// null.
		HtmlWriterOptions options = new HtmlWriterOptions();
		options.editText = editText;

		return HtmlParser.writeHtml(options, spanned);
	}

	public static String htmlToPlainText(String html) {
		if (html == null) {
			return null;
		}

		// A new TextView is built on every call, using the context from AndroidUtils.
		TextView tv = createTextView();
		Spannable spannable = htmlToSpannable(html, tv);
		return SpanUtils.toPlainText(spannable);
	}

	/**
	 * The text view the parser measures with when the caller has none.
	 */
	public static TextView defaultOptions() {
		return createTextView();
	}

	public static String toHtml(Spanned spanned, EditText editText) {
		return spannedToHtml(spanned, editText);
	}
}
