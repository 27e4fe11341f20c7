/*
 * Blocks a WebView's network loads until images are allowed, and shows a bar when something was
 * blocked. The installed client passes data: URLs, and every request once imagesShown is true, to
 * default handling. Any other request gets an empty response and sets hasNetworkResources. A
 * listener on that flag posts a bar update to the activity's UI thread; showImages sets
 * imagesShown and updates the bar directly.
 */
package com.elmelia.webview;

import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.ui.ListenableValue;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.utils.AppUtils;

public class WebViewNetworkRequestsController {

	private ActivityHost activity;
	private View bar;
	/**
	 * Starts false. Once true, every request passes through and the bar is hidden.
	 */
	private ListenableValue<Boolean> imagesShown = ListenableValue.ofStrong(false);
	/**
	 * Becomes true at the first blocked request; nothing here sets it back to false.
	 */
	private ListenableValue<Boolean> hasNetworkResources = ListenableValue.ofStrong(false);

	private static void log(String format, Object... args) {
		if (Track.isDisabled("WebViewUrls")) {
			return;
		}

		Track.me("WebViewUrls", "[WebViewNetworkRequestsControlling] " + format, args);
	}

	private void evaluateBarVisibility2() {
		applyBarVisibility(bar, hasNetworkResources, imagesShown);
	}

	private void applyBarVisibility(View barOrNull, ListenableValue<Boolean> hasNetworkResources, ListenableValue<Boolean> imagesShown) {
		log("evaluateBarVisibility()");

		Boolean bypassNetworkRequests;
		int visiblity = View.GONE;
		bypassNetworkRequests = imagesShown.get();
		// imagesShown wins. With both flags true the bar stays GONE; it is VISIBLE only when
		// something was blocked and images are still off.
		if (bypassNetworkRequests) {
			log("evaluateBarVisibility() / bypassNetworkRequests / GONE");
		} else if (hasNetworkResources.get()) {
			log("evaluateBarVisibility() / hasNetworkResources / VISIBLE");
			visiblity = View.VISIBLE;
		} else {
			log("evaluateBarVisibility() / GONE");
		}

		log("evaluateBarVisibility() / visiblity = %s, barOrNull = %s", DiagnosticDumper.visibilityToString(visiblity), barOrNull);
		// A null bar is allowed; the visibility is still worked out and logged.
		if (barOrNull != null) {
			AndroidUtils.setVisibilitySafe(barOrNull, visiblity);
		}
	}

	public WebViewNetworkRequestsController(ActivityHost activity, WebView webView, View bar) {
		this(activity, webView, bar, null);
	}

    public boolean isImagesShown() {
        return imagesShown.get();
    }

	public void showImages() {
		log("onShowImages()");
		imagesShown.set(true);
		evaluateBarVisibility2();
	}

	public WebViewNetworkRequestsController(ActivityHost activity, WebView webView, View bar, Boolean isImagesShown) {
		log("ctor()");

		this.activity = activity;
		this.bar = bar;

		// A null argument keeps the default of false.
		if (isImagesShown != null) {
            imagesShown.set(isImagesShown);
        }

		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onLoadResource(WebView view, String url) {
				log(" onLoadResource(url = %s)", url);
				super.onLoadResource(view, url);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				log("shouldInterceptRequest(url = %s)", url);

				// Lowercasing lets "DATA:" and "Data:" URLs match the scheme check too.
				String urlLower = AndroidUtils.toLowerCase2(url);

				if (StringUtils.startsWith(urlLower, "data:")) {
					log("  '-> allow default processing / 'data:' scheme");
					return super.shouldInterceptRequest(view, url);
				}

				if (imagesShown.get()) {
					log("  '-> allow default processing / bypass network requests");
					return super.shouldInterceptRequest(view, url);
				}

				log("  '-> intercepted, empty content returned.");
				hasNetworkResources.set(true);
				return AppUtils.createEmptyResponse();
			}
		};

		AppUtils.addWebViewClient2(webView, webViewClient);

		hasNetworkResources.addListener(new Runnable() {
			@Override
			public void run() {
				// hasNetworkResources is set from shouldInterceptRequest, which WebView calls off
				// the UI thread, so the view update is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						log("hasNetworkResources / changes");
						evaluateBarVisibility2();
					}
				});
			}
		});

		// Applies the starting state at once, for example hiding the bar, or keeping it hidden
		// when true was passed for isImagesShown.
		evaluateBarVisibility2();
	}

	private void runOnUiThread(Runnable r) {
		activity.runOnUiThread(r);
	}

}
