/*
 * Shows a fixed HTML string in a zoomable WebView. The markup is loaded as UTF-8 text/html with a
 * null base URL. Every link the page tries to follow goes to UiHelper.openSettingsLink.
 */
package com.elmelia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.WebViewUtils;
import com.elmelia.MdActivityBase;
import com.elmelia.UiHelper;
import com.elmelia.library.R;

public class HtmlFragment extends MdActivityBase {

	private WebView webView;
	private String html;

	public HtmlFragment(String html) {
		this.html = html;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.md_webview, null);

		webView = AndroidUtils.findViewByIdView(v, R.id.webview);

		WebViewUtils.enableZoom(webView, true);
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A true result tells the WebView not to load the URL itself; false lets it
				// navigate.
				return UiHelper.openSettingsLink(getContext(), url);
			}
		};

		webView.setWebViewClient(client);

		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

		return v;
	}

}
