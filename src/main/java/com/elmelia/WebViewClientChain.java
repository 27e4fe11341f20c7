/*
 * A WebViewClient that forwards WebView callbacks to a list of added clients in insertion order.
 * Notification callbacks call the base class and then every client, while decision callbacks ask
 * the clients in turn and stop at the first that handles the request. Each dispatch walks a copy
 * of the list taken under this object's lock, so clients run outside the lock, and a client added
 * during a callback is reached from the next callback on.
 */
package com.elmelia;

import static com.jalnetor.commons.utils.AndroidUtils.copyList;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;
import static com.jalnetor.commons.utils.AndroidUtils.toStringOrNull;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.jalnetor.commons.diagnostic.Track;

import java.util.List;

public class WebViewClientChain extends WebViewClient {
	private List<WebViewClient> clients = newArrayList();

	/**
	 * Copying under the lock lets addClient run from any thread without disturbing an iteration in
	 * progress.
	 */
	private List<WebViewClient> snapshotClients() {
		synchronized (this) {
			return copyList(clients);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private String getRequestUrl(WebResourceRequest request) {
		if (request == null) {
			return null;
		}

		return toStringOrNull(request.getUrl());
	}

	private static void logDebug(String message, Object... args) {
		// Checking the switch first skips building the log message when WebViewUrls logging is
		// off.
		if (Track.isDisabled("WebViewUrls")) {
			return;
		}
		Track.me("WebViewUrls", "[WebViewClientMultiplier] " + message, args);
	}

	public void addClient(WebViewClient client) {
		logDebug("%s, addWebViewClient(%s)", this, client);
		synchronized (this) {
			clients.add(client);
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		logDebug("onLoadResource(%s)", url);
		super.onLoadResource(view, url);
		for (WebViewClient client : snapshotClients()) {
			logDebug("  '-> %s.onLoadResource(%s)", client, url);
			client.onLoadResource(view, url);
		}
		logDebug("onLoadResource(%s) / done", url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		logDebug("onPageFinished(%s)", url);
		super.onPageFinished(view, url);
		for (WebViewClient client : snapshotClients()) {
			logDebug("  '-> %s.onPageFinished(%s)", client, url);
			client.onPageFinished(view, url);
		}
		logDebug("onPageFinished(%s) / done", url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		logDebug("onPageStarted(%s)", url);
		super.onPageStarted(view, url, favicon);
		for (WebViewClient client : snapshotClients()) {
			logDebug("  '-> %s.onPageStarted(%s)", client, url);
			client.onPageStarted(view, url, favicon);
		}
		logDebug("onPageStarted(%s) / done", url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		logDebug("shouldInterceptRequest(%s)", url);
		// The first non-null response wins and later clients are not asked; when no client returns
		// a response, null lets the WebView load the resource normally.
		for (WebViewClient client : snapshotClients()) {
			logDebug("  '-> %s.shouldInterceptRequest(%s)", client, url);
			WebResourceResponse response = client.shouldInterceptRequest(view, url);
			if (response != null) {
				logDebug("shouldOverrideUrlLoading(%s) / return response", url);
				return response;
			}
			logDebug("shouldOverrideUrlLoading(%s) / continue", url);
		}
		logDebug("shouldInterceptRequest(%s) / return null", url);
		return null;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		logDebug("shouldOverrideUrlLoading(%s)", url);
		// Returns true at the first client that claims the URL; if none does, the base class
		// decides.
		for (WebViewClient client : snapshotClients()) {
			logDebug("  '-> %s.shouldOverrideUrlLoading(%s)", client, url);
			boolean cancel = client.shouldOverrideUrlLoading(view, url);
			if (cancel) {
				logDebug("shouldOverrideUrlLoading(%s) / return true", url);
				return true;
			}
			logDebug("shouldOverrideUrlLoading(%s) / continue", url);
		}
		logDebug("shouldOverrideUrlLoading(%s) / return super.shouldOverrideUrlLoading()", url);
		return super.shouldOverrideUrlLoading(view, url);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		String url = getRequestUrl(request);
		logDebug("shouldInterceptRequest(request = %s)", url);
		// Passes the request object unchanged to each client; a client that overrides only the
		// String variant is still reached, because the base WebViewClient's request variant
		// forwards to it.
		for (WebViewClient client : snapshotClients()) {
			logDebug("  '-> %s.shouldInterceptRequest(%s)", client, url);
			WebResourceResponse response = client.shouldInterceptRequest(view, request);
			if (response != null) {
				logDebug("shouldInterceptRequest(request = %s) / return response", url);
				return response;
			}
			logDebug("shouldInterceptRequest(request = %s) / continue", url);
		}
		logDebug("shouldInterceptRequest(request = %s) / return null", url);
		return null;
	}
}
