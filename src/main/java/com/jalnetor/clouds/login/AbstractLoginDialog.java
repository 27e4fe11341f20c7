package com.jalnetor.clouds.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.auth.callbacks.AccountLoginListener;
import com.jalnetor.clouds.utils.http.HttpClientHelper;

/**
 * The web sign-in page of a cloud in a dialog (LoginResources' layout), at the address
 * HttpClientHelper resolves. When the page goes to the redirect address the dialog closes and the
 * subclass turns the answer into an account.
 */
public abstract class AbstractLoginDialog extends Dialog {
	protected final Activity activity;
	protected final AccountLoginListener callback;
	private boolean finished;

	protected AbstractLoginDialog(Activity activity, AccountLoginListener callback) {
		super(activity);
		this.activity = activity;
		this.callback = callback;
		setContentView(LoginResources.layoutIds.cloudWebLogin);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (!finished) {
					finished = true;
					AbstractLoginDialog.this.callback.onCancel();
				}
			}
		});
		final View progress = findViewById(LoginResources.viewIds.progressBarId);
		WebView webView = (WebView) findViewById(LoginResources.viewIds.webViewId);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(getRedirectUrl())) {
					finished = true;
					dismiss();
					onRedirect(Uri.parse(url));
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (progress != null) {
					progress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (progress != null) {
					progress.setVisibility(View.GONE);
				}
			}
		});
		webView.loadUrl(HttpClientHelper.resolve(getStartUrl()));
	}

	/** The sign-in page. */
	protected abstract String getStartUrl();

	/** The address the service sends the browser to when the sign-in ends. */
	protected abstract String getRedirectUrl();

	/** Reads the redirect's answer and reports the account or the failure to the callback. */
	protected abstract void onRedirect(Uri uri);
}
