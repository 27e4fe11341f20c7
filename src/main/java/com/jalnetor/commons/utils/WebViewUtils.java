/*
 * Configures Android WebView behaviour: network blocking, zoom, overview mode, cache mode, and
 * loading HTML strings with an optional ProgressBar that follows page progress. The settings
 * helpers return early without change when getSettings gives null.
 */
package com.jalnetor.commons.utils;

import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ZoomButtonsController;

import com.jalnetor.commons.diagnostic.Track;

public class WebViewUtils {

	/**
	 * true blocks both network images and all other network loads; false allows them again.
	 */
	public static void setBlockNetwork(WebView webView, boolean blocked) {
		WebSettings settings = webView.getSettings();
		if (settings == null)
			return;

		settings.setBlockNetworkImage(blocked);
		settings.setBlockNetworkLoads(blocked);
	}

	/**
	 * Zoom support is always turned on. On the two device models named by the constants, matched
	 * ignoring case, the built-in controls stay off and hideZoomControls is never reached.
	 */
	public static void enableZoom(WebView webView, boolean hideZoomControls) {
		WebSettings settings = webView.getSettings();
		if (settings == null)
			return;

		settings.setSupportZoom(true);
		String deviceModel = Build.MODEL;
		if (!deviceModel.equalsIgnoreCase(MODEL_ADR6300) && !deviceModel.equalsIgnoreCase(MODEL_XOOM)) {
			settings.setBuiltInZoomControls(true);
			// hide controls
			if (hideZoomControls)
				hideZoomControls(webView, settings);
		}
	}

	/**
	 * Any exception from the reflective path is reported to Track.it and ignored, so the controls
	 * can stay visible. On API 11 and above, setDisplayZoomControls(false) hides the controls
	 * while pinch zoom keeps working.
	 */
	private static void hideZoomControls(WebView webView, WebSettings settings) {
		if (AppVersion.getSdkVersion() < 11) {
			// below API 11 the zoom controls' container is hidden via reflection
			try {
				ZoomButtonsController zoomButtons = (ZoomButtonsController) ReflectionUtils.callMethod(webView,
						"getZoomButtonsController");
				View zoomControls = zoomButtons.getZoomControls();
				View container = (View) zoomControls.getParent();
				container.setVisibility(View.GONE);
			} catch (Exception e) {
				Track.it(e);
			}

		} else {
			settings.setDisplayZoomControls(false);
		}
	}

	public static void loadHtml(String html, WebView wv, ProgressBar progress) {
		// A null base URL makes the WebView use about:blank, so relative links in html have no
		// base.
		String baseUrl = null;
		loadHtmlWithBaseUrl(baseUrl, html, wv, progress);
	}

	/**
	 * Attaching a progress bar replaces the WebView's current WebChromeClient. The html is loaded
	 * as text/html in UTF-8, with a null history URL.
	 */
	public static void loadHtmlWithBaseUrl(String baseUrl, String html, WebView wv, ProgressBar progress) {
		if (progress != null)
			setProgressBar(wv, progress);
		final String mimeType = "text/html";
		final String encoding = "utf-8";
		String historyUrl = null;
		wv.loadDataWithBaseURL(baseUrl, html, mimeType, encoding, historyUrl);
	}

	/**
	 * Compared against Build.MODEL, ignoring case, in enableZoom.
	 */
	private static final String MODEL_ADR6300 = "ADR6300";
	private static final String MODEL_XOOM = "Xoom";

	/**
	 * Together, the two flags make the page lay out at its wide viewport width and zoom out to fit
	 * the screen.
	 */
	public static void enableOverviewMode(WebView webView) {
		WebSettings settings = webView.getSettings();
		if (settings == null)
			return;

		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
	}

	public static void disableOverviewMode(WebView webView) {
		WebSettings settings = webView.getSettings();
		if (settings == null)
			return;

		settings.setLoadWithOverviewMode(false);
		settings.setUseWideViewPort(false);
	}

	/**
	 * Replaces any existing WebChromeClient. The bar tracks load progress from 0 to 100 and is set
	 * GONE at 100. Nothing here makes it visible again, so the caller has to show it before a
	 * later load.
	 */
	public static void setProgressBar(WebView webView, final ProgressBar progressBar) {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				progressBar.setProgress(progress);
				if (progress == 100) {
					progressBar.setVisibility(View.GONE);
				}
			}
		});
	}

	public static void setCacheModeToNoCache(WebView webView) {
		WebSettings settings = webView.getSettings();
		if (settings == null)
			return;

		// LOAD_NO_CACHE always loads from the network and ignores cached copies.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

}
