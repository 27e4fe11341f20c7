package com.jalnetor.clouds.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import accounts.CloudAccount;
import app.auth.AuthToken;
import app.auth.callbacks.AccountLoginListener;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.clouds.utils.http.HttpEntityHelper;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;

import java.util.ArrayList;
import java.util.List;

import my.apache.http.NameValuePair;
import my.apache.http.client.entity.UrlEncodedFormEntity;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.message.BasicNameValuePair;

import org.json.JSONObject;

/**
 * The web sign-in page of a cloud in a dialog (LoginResources' layout). When the page goes to
 * the redirect address the dialog closes and the subclass turns the answer into an account.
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
		webView.loadUrl(getStartUrl());
	}

	/** The sign-in page. */
	protected abstract String getStartUrl();

	/** The address the service sends the browser to when the sign-in ends. */
	protected abstract String getRedirectUrl();

	/** Reads the redirect's answer and reports the account or the failure to the callback. */
	protected abstract void onRedirect(Uri uri);

	/**
	 * Exchanges the redirect's code for the tokens at tokenUrl (the redirect address is sent when
	 * not null), names the account by the field userField of the user at userUrl, and reports it
	 * or the failure to the callback.
	 */
	protected void exchangeCode(final String code, final String clientId, final String clientSecret, final String redirectUri,
			final String tokenUrl, final String userAgent, final String userUrl, final String userField) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					List<NameValuePair> form = new ArrayList<NameValuePair>();
					form.add(new BasicNameValuePair("grant_type", "authorization_code"));
					form.add(new BasicNameValuePair("code", code));
					form.add(new BasicNameValuePair("client_id", clientId));
					form.add(new BasicNameValuePair("client_secret", clientSecret));
					if (redirectUri != null) {
						form.add(new BasicNameValuePair("redirect_uri", redirectUri));
					}
					HttpPost post = HttpRequestFactory.newPostForUrl(tokenUrl);
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
					DefaultHttpClient client = HttpClientHelper.createHttpClient(userAgent);
					CloudAccount account = new AuthToken(HttpEntityHelper.readString(client.execute(post))).toCredentials();
					HttpGet me = HttpRequestFactory.newGetForUrl(userUrl);
					me.setHeader("Authorization", "Bearer " + account.token);
					account.username = new JSONObject(HttpEntityHelper.readString(client.execute(me))).getString(userField);
					return account;
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof CloudAccount) {
					callback.onAccountLoaded((CloudAccount) result);
				} else {
					callback.onFailure((Exception) result);
				}
			}
		}.execute();
	}
}
