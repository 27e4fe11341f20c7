package com.jalnetor.commons.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViews {
	/**
	 * Settings for showing the app's own pages: zoom without on-screen buttons, script as asked.
	 */
	public static void configure(WebView webView, boolean javaScript) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(javaScript);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
	}
}
