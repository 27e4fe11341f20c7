/*
 * Shows a message body either as HTML in a WebView or as plain text in a TextView, setting image
 * and zoom behaviour first. HTML is wrapped into a full document when needed, written in its
 * charset to the app's private file mail.html and loaded through a content URL, with a chrome
 * client driving the progress bar; plain text is linkified. Small text helpers follow.
 */
package com.elmelia.utils;

import android.content.Context;
import android.os.Build;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elmelia.MessageViewModel;
import com.elmelia.WebUtils;
import com.elmelia.preferences.Preferences;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ViewUtils {
	public static void displayMessageBody(Context context, MessageViewModel message, WebView webView, TextView textView, View textViewVisibility, final ProgressBar progressBar) throws IOException {
		
		Preferences preferences = Preferences.get();
		if (preferences.autoShowWebImages) {
			WebUtils.showImages(webView);
		} else {
			WebUtils.hideImages(webView);
		}
		
		webView.getSettings().setSupportZoom(true);
		// Built-in zoom controls stay off on the Incredible.
		String model = Build.MODEL;		
		if (!model.equalsIgnoreCase(INCREDIBLE)) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getZoomControls().setEnabled(true);
		}
		
		if (message.htmlText != null) {
			progressBar.setProgress(10);
			progressBar.setVisibility(View.VISIBLE);
			webView.setVisibility(View.VISIBLE);
			textViewVisibility.setVisibility(View.GONE);

			// The default is written back into the message, so the meta tag and the writer use the
			// same charset.
			if (message.htmlTextCharset == null) {
				message.htmlTextCharset = "utf-8";
			}
			String lowerHtml = message.htmlText.toLowerCase();
			// Bare fragments get a document shell: "<p>Hi</p>" becomes a full page declaring the
			// charset; the check runs on a lower-cased copy, so "<HTML" also counts.
			if(!(lowerHtml.contains("<html") || lowerHtml.contains("<body"))){
				message.htmlText = String.format("<html><head><meta content='text/html; charset=%s' http-equiv='Content-Type'/></head><body>%s</body></html>", message.htmlTextCharset, message.htmlText);
			}		
			
			// MODE_PRIVATE replaces the file, so each displayed HTML body overwrites the last one.
			OutputStream out = context.openFileOutput("mail.html", Context.MODE_PRIVATE);
			try {
				// Nested finally blocks close the file even if the charset name is unknown and the
				// writer cannot be made.
				OutputStreamWriter writer = new OutputStreamWriter(out, message.htmlTextCharset);
				try {
					writer.write(message.htmlText);
					writer.flush();
				} finally {
					writer.close();
				}
			} finally {
				out.close();
			}

			String url = "content://com.elmelia/mail.html";
			
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					progressBar.setProgress(newProgress);
					if (newProgress == 100) {
						progressBar.setVisibility(View.GONE);
					}
				}
			});	
			webView.loadUrl(url);
		} else if (message.plainText != null) {
			progressBar.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			textViewVisibility.setVisibility(View.VISIBLE);
			// Dropping \r turns CRLF line ends into single newlines.
			textView.setText(message.plainText.replace("\r", ""));
			Linkify.addLinks(textView, Linkify.ALL);
		}
	}
	
	private static final String INCREDIBLE = "ADR6300";

	public static String getText(TextView textView) {
		return textView.getText().toString().trim();
	}
	
	public static String yesNo(boolean value) {
		return value ? "yes" : "no";
	}

	public static String onOff(boolean value) {
		return value ? "on" : "off";
	}	
}
