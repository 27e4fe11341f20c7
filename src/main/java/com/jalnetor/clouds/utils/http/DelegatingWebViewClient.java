/*
 * Wraps a WebView callback handler so that most events are first written to the HTTP debug log,
 * then passed to an optional delegate WebViewClient, or to the base WebViewClient behaviour when
 * no delegate is set. Logging goes through HttpRequestFactory.logDebug, so it only appears when
 * that factory's enabled flag and its Track tag are both on. The delegate is read again on every
 * callback, so swapping it with setDelegate takes effect from the next event. The two key and
 * resource callbacks that return a value log that result after it has been produced.
 */
package com.jalnetor.clouds.utils.http;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DelegatingWebViewClient extends WebViewClient {

	/**
	 * Null means every override falls through to the WebViewClient defaults; it can be set or
	 * replaced at any time after construction.
	 */
	private WebViewClient delegate;

	/**
	 * Routes every log line through the factory so callbacks share its on/off gate and tag.
	 */
	private void logCallback(String format, Object... params) {
		HttpRequestFactory.logDebug(format, params);
	}

	/**
	 * Returns this so it can be chained, as in new DelegatingWebViewClient().setDelegate(client);
	 * passing null restores the base behaviour.
	 */
	public DelegatingWebViewClient setDelegate(WebViewClient delegate) {
		this.delegate = delegate;
		return this;
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		logCallback("doUpdateVisitedHistory: %s. isReload: %b", url, isReload);
		if (delegate == null)
			super.doUpdateVisitedHistory(view, url, isReload);
		else
			delegate.doUpdateVisitedHistory(view, url, isReload);
	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		logCallback("onFormResubmission. dontResend: %s. resend: %b", dontResend, resend);
		if (delegate == null)
			super.onFormResubmission(view, dontResend, resend);
		else
			delegate.onFormResubmission(view, dontResend, resend);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		logCallback("onLoadResource: %s", url);
		if (delegate == null)
			super.onLoadResource(view, url);
		else
			delegate.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		logCallback("onPageFinished: %s", url);
		if (delegate == null)
			super.onPageFinished(view, url);
		else
			delegate.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		logCallback("onPageStarted: %s. Favicon: %s", url, favicon);
		if (delegate == null)
			super.onPageStarted(view, url, favicon);
		else
			delegate.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		logCallback("onReceivedError: %s. Description: %s. FailingUrl: %s", errorCode, description, failingUrl);
		if (delegate == null)
			super.onReceivedError(view, errorCode, description, failingUrl);
		else
			delegate.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		logCallback("onReceivedHttpAuthRequest: %s. host: %s. realm: %s", handler, host, realm);
		if (delegate == null)
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		else
			delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		logCallback("onReceivedLoginRequest: %s. Account: %s. Args: %s", realm, account, args);
		if (delegate == null)
			super.onReceivedLoginRequest(view, realm, account, args);
		else
			delegate.onReceivedLoginRequest(view, realm, account, args);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		logCallback("onReceivedSslError: %s", error);
		if (delegate == null)
			super.onReceivedSslError(view, handler, error);
		else
			delegate.onReceivedSslError(view, handler, error);
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		logCallback("onScaleChanged. oldScale: %s. newScale: %s", oldScale, newScale);
		if (delegate == null)
			super.onScaleChanged(view, oldScale, newScale);
		else
			delegate.onScaleChanged(view, oldScale, newScale);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
		if (delegate == null)
			super.onTooManyRedirects(view, cancelMsg, continueMsg);
		else
			delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		logCallback("onUnhandledKeyEvent: %s", event);
		if (delegate == null)
			super.onUnhandledKeyEvent(view, event);
		else
			delegate.onUnhandledKeyEvent(view, event);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		WebResourceResponse r;
		// The response is logged after it is produced, so the log shows null when neither delegate
		// nor base supplies one and the WebView fetches the resource itself.
		if (delegate == null)
			r = super.shouldInterceptRequest(view, url);
		else
			r = delegate.shouldInterceptRequest(view, url);
		logCallback("shouldInterceptRequest: %s", r);
		return r;
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		boolean b;
		// The returned flag is logged with the event; true means the app, not the WebView, handles
		// the key.
		if (delegate == null)
			b = super.shouldOverrideKeyEvent(view, event);
		else
			b = delegate.shouldOverrideKeyEvent(view, event);
		logCallback("shouldOverrideKeyEvent: %s. Event: %s", b, event);
		return b;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		logCallback("shouldOverrideUrlLoading: %s", url);
		// Returning false lets the WebView load the URL itself, which is what the base
		// implementation returns.
		return delegate == null ? super.shouldOverrideUrlLoading(view, url) : delegate.shouldOverrideUrlLoading(view, url);
	}
}
