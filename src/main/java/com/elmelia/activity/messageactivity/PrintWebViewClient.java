/*
 * Drives the print WebView: when its page finishes loading, it hands the view to
 * PrintHelper.printWebView along with a PageFinishedAction that deletes the temporary file after
 * the job, then clears helper.webView. Returning false from shouldOverrideUrlLoading lets the
 * WebView load navigations itself.
 */
package com.elmelia.activity.messageactivity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressWarnings("deprecation")
class PrintWebViewClient extends WebViewClient {
	final String documentName;
	final Uri uri;
	final PrintHelper helper;

	PrintWebViewClient(PrintHelper helper, Uri uri, String documentName) {
		this.helper = helper;
		this.uri = uri;
		this.documentName = documentName;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		PageFinishedAction a = new PageFinishedAction(this);
		helper.printWebView(view, documentName, a);
		helper.webView = null;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
