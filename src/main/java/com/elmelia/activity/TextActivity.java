package com.elmelia.activity;

import android.content.Context;
import android.text.TextUtils;

/**
 * Shows a plain text (a report) as preformatted HTML in FaqActivity.
 */
public class TextActivity {

	public static void show(Context context, String text) {
		FaqActivity.startWithHtml(context, null, "<pre>" + TextUtils.htmlEncode(text) + "</pre>");
	}
}
