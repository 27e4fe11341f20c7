package com.jalnetor.commons.utils;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import java.io.InputStream;

import com.jalnetor.commons.diagnostic.Track;

/**
 * HTML to styled text and back for an editor view. Images named by content, file or resource
 * URIs are loaded through the view's context.
 */
public class SpannedHtmlUtils {
	public static Spanned fromHtml(String html, final TextView view) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				try {
					InputStream is = view.getContext().getContentResolver().openInputStream(Uri.parse(source));
					try {
						Drawable d = Drawable.createFromStream(is, source);
						if (d != null) {
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
						}
						return d;
					} finally {
						is.close();
					}
				} catch (Exception e) {
					Track.it(e);
					return null;
				}
			}
		}, null);
	}

	public static String toHtml(Spanned text, TextView view) {
		return Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
	}
}
