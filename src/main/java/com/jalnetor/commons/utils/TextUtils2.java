package com.jalnetor.commons.utils;

import android.content.Context;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmelia.ComposeMessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reading form fields, yes/no labels and showing a message body in a WebView.
 */
public class TextUtils2 {
	public static String getText(TextView view) {
		CharSequence text = view.getText();
		return text == null ? null : text.toString();
	}

	public static String getString(TextView view) {
		return getText(view);
	}

	public static String getTextString(TextView view) {
		return getText(view);
	}

	/**
	 * The field's text as a number, ignoring surrounding spaces; 0 when it is not a number.
	 */
	public static int getInt(TextView view) {
		return toInt(view.getText());
	}

	public static int getIntText(TextView view) {
		return getInt(view);
	}

	public static int toInt(CharSequence text) {
		if (text == null) {
			return 0;
		}
		try {
			return Integer.parseInt(text.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String yesNo(boolean value) {
		return value ? "Yes" : "No";
	}

	public static String formatBoolean(boolean value) {
		return yesNo(value);
	}

	public static String onOff(boolean value) {
		return value ? "On" : "Off";
	}

	public static ArrayAdapter<CharSequence> createSpinnerAdapter(Context context, List<? extends CharSequence> items) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, new ArrayList<CharSequence>(items));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * The HTML body, or the text body turned into HTML when the message has no HTML part.
	 */
	private static String bodyHtml(ComposeMessageData data) {
		if (data.htmlBody != null) {
			return data.htmlBody;
		}
		String html = BodyUtils.textToHtml(data.text);
		return html == null ? "" : html;
	}

	public static void showInWebView(Context context, ComposeMessageData data, WebView webView, boolean hideZoomButtons) {
		WebViewUtils.enableZoom(webView, hideZoomButtons);
		WebViewUtils.loadHtml(bodyHtml(data), webView, null);
	}

	/**
	 * Shows the body with zoom enabled; the progress bar follows the page load.
	 */
	public static void loadMessage(Context context, ComposeMessageData data, WebView webView, ProgressBar progress, String[] recipients, boolean hideZoomButtons) {
		WebViewUtils.enableZoom(webView, hideZoomButtons);
		WebViewUtils.loadHtml(bodyHtml(data), webView, progress);
	}
}
