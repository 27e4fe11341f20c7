/*
 * A WebView that logs each load call and its arguments, and keeps one DelegatingWebViewClient
 * installed at all times. Each constructor installs that client through super.setWebViewClient.
 * Later setWebViewClient calls only replace its delegate, so the client the WebView itself holds
 * stays the same.
 */
package com.jalnetor.clouds.utils.http;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class LoggedWebView extends WebView {
	/**
	 * loggingClient has no initializer. If an overridden setWebViewClient runs during the super
	 * constructor, the client it creates survives and is reused here.
	 */
	private void applyClient() {
		if (loggingClient == null)
			loggingClient = new DelegatingWebViewClient();
		super.setWebViewClient(loggingClient);
	}

	private void logCall(String aFormatString, Object... aArgs) {
		HttpRequestFactory.logDebug(aFormatString, aArgs);
	}

	public LoggedWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyClient();
	}

	@Override
	public void loadData(String aData, String aMimeType, String aEncoding) {
		logCall("loadData: %s. MimeType: %s. Encoding: %s", aData, aMimeType, aEncoding);
		super.loadData(aData, aMimeType, aEncoding);
	}

	@Override
	public void loadDataWithBaseURL(String aBaseUrl, String aData, String aMimeType, String aEncoding, String aHistoryUrl) {
		logCall("loadDataWithBaseURL: %s. Data: %s. MimeType: %s. Encoding: %s", aBaseUrl, aData, aMimeType, aEncoding);
		super.loadDataWithBaseURL(aBaseUrl, aData, aMimeType, aEncoding, aHistoryUrl);
	}

	@Override
	public void loadUrl(String aUrl) {
		logCall("loadUrl: %s", aUrl);
		super.loadUrl(aUrl);
	}

	@Override
	public void loadUrl(String aUrl, Map<String, String> aExtraHeaders) {
		logCall("loadUrl: %s. Headers: %s", aUrl, aExtraHeaders);
		super.loadUrl(aUrl, aExtraHeaders);
	}

	/**
	 * Must stay without an initializer, because a field initializer would reset any client created
	 * during the super constructor.
	 */
	private DelegatingWebViewClient loggingClient;

	@Override
	public void setWebViewClient(WebViewClient aClient) {
		logCall("setWebViewClient: %s", aClient);
		if (loggingClient == null)
			loggingClient = new DelegatingWebViewClient();
		// Does not call super.setWebViewClient, so the logging client stays in front and forwards
		// to aClient.
		loggingClient.setDelegate(aClient);
	}

	public LoggedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyClient();
	}

	public LoggedWebView(Context context) {
		super(context);
		applyClient();
	}
}
