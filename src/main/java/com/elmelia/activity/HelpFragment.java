/*
 * Shows an HTML string passed to the constructor in a WebView, and sends every link the page tries
 * to follow to UiHelper.openSettingsLink.
 */
package com.elmelia.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.WebViews;
import com.elmelia.MdFragment;
import com.elmelia.UiHelper;
import com.elmelia.R;

public class HelpFragment extends MdFragment {

	private String htmlText;
	private WebView webView;

	/**
	 * The HTML is held only in this field, not in the fragment's arguments bundle.
	 */
	public HelpFragment(String htmlText) {
		this.htmlText = htmlText;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.md_webview, null);

		webView = (WebView) CommonUtils.findView(view, R.id.webview);

		WebViews.configure(webView, true);

		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the URL itself; returning false
				// lets it navigate normally.
				return UiHelper.openSettingsLink(getContext(), url);
			}
		};

		webView.setWebViewClient(webViewClient);

		// With a null base URL, the page is loaded with about:blank as its base, so relative links
		// in the HTML have nothing real to resolve against.
		webView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);

		return view;
	}

}
