/*
 * Watches the embedded WebView during sign-in. Page start and finish turn the activity's pull
 * loading indicator on and off. A URL that begins with the provider's redirect URI is stopped, the
 * WebView is hidden, and the URL is handed to handleRedirect on a background thread.
 */
package com.elmelia.oauth;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetor.commons.utils.AndroidUtils;

class RedirectWebViewClient extends WebViewClient {

	final OAuthLoginActivityBase activity;
	final org.scribe.oauth.c service;

	RedirectWebViewClient(OAuthLoginActivityBase activity, org.scribe.oauth.c service) {
		super();
		this.activity = activity;
		this.service = service;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		OAuthLoginActivityBase.logVia(activity, "onPageFinished(%s)", url);
		super.onPageFinished(view, url);
		OAuthLoginActivityBase.getProgressTracker(activity).clearPullLoading();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap icon) {
		OAuthLoginActivityBase.logVia(activity, "onPageStarted(%s)", url);
		super.onPageStarted(view, url, icon);
		OAuthLoginActivityBase.getProgressTracker(activity).setPullLoading();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		OAuthLoginActivityBase.logVia(activity, "shouldOverrideUrlLoading(%s)", url);
		// Returning true keeps the WebView from loading the redirect target; any other URL loads
		// as usual.
		if (url.startsWith(OAuthLoginActivityBase.getServiceHolder(activity).getRedirectUri())) {
			AndroidUtils.setGone(OAuthLoginActivityBase.getWebView(activity));
			activity.runWithProgress(new RedirectRunnable(this, url));
			return true;
		}
		return super.shouldOverrideUrlLoading(view, url);
	}
}
