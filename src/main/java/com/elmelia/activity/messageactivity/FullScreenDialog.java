/*
 * Shows one message in a titleless dialog holding a WebView. The constructor stores the options
 * and switches the context to a light theme; onCreate then sets the layout, binds the WebView,
 * wraps it in a WebViewNetworkRequestsController that gets the loadImages flag, turns on overview
 * mode when resetZoom is set and loads the content. An Exception in any of these steps launches
 * ErrorActivity rather than leaving the dialog to crash.
 */
package com.elmelia.activity.messageactivity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TextUtils2;
import com.jalnetor.commons.utils.WebViewUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.ComposeMessageData;
import com.elmelia.library.R;
import com.elmelia.preferences.Preferences;
import com.elmelia.sanebox.SaneBoxApi;
import com.elmelia.webview.WebViewNetworkRequestsController;

import java.io.IOException;

public class FullScreenDialog extends Dialog {
	static class ViewHolder {
		public WebView webView;
	}

	private final ViewHolder holder = new ViewHolder();

	private ActivityHost host;
	private ComposeMessageData message;
	private boolean resetZoom;
	private boolean loadImages;

	private WebViewNetworkRequestsController webViewController;

	public FullScreenDialog(ActivityHost host, ComposeMessageData message,
			boolean resetZoom, boolean loadImages) {
		super(host.getContext());
		getContext().setTheme(android.R.style.Theme_Light);

		this.host = host;
		this.message = message;
		this.resetZoom = resetZoom;
		this.loadImages = loadImages;
	}

	private void bindWebView() {
		holder.webView = (WebView) findViewById(R.id.web_view);
	}
	
	private void loadMessage() throws IOException{
		// The remote page is loaded only when a URL is present and a login exists for the
		// message's email; otherwise the message is rendered locally, honouring the
		// hideZoomButtons preference.
		if (AndroidUtils.isNotEmptyString(message.webPageUrl)
				&& SaneBoxApi.findLoginByEmail(message.email) != null) {

			SaneBoxApi.loadWebPage(holder.webView, null, message.webPageUrl,
					message.email);
		}else{
			TextUtils2.showInWebView(getContext(), message, holder.webView, Preferences.getCurrent().hideZoomButtons);
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_mode);

		try {
			bindWebView();

			webViewController = new WebViewNetworkRequestsController(host,
					holder.webView, null, loadImages);

			if (resetZoom) {
				WebViewUtils.enableOverviewMode(holder.webView);
			}

			loadMessage();
		} catch (Exception ex) {
			ErrorActivity.launch(getContext(), ex);
		}
	}
}
