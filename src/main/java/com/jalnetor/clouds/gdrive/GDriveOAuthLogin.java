package com.jalnetor.clouds.gdrive;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import accounts.CloudAccount;
import app.auth.AuthToken;
import app.auth.callbacks.AccountLoginListener;
import cloud.valvolor.GDriveSettings;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.login.AbstractLoginDialog;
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
 * Google's OAuth 2 page for Drive; the code it redirects with is exchanged for the tokens, and the
 * account is named by the user's address.
 */
public class GDriveOAuthLogin extends AbstractLoginDialog {
	private static final String REDIRECT_URL = "http://127.0.0.1/gdrive";
	private static final String USERINFO_URL = "https://www.googleapis.com/oauth2/v2/userinfo";

	public GDriveOAuthLogin(Activity activity, AccountLoginListener callback) {
		super(activity, callback);
	}

	@Override
	protected String getStartUrl() {
		return Uri.parse(GDriveCloud.AUTHORIZE_URL).buildUpon().appendQueryParameter("response_type", "code")
				.appendQueryParameter("client_id", GDriveSettings.clientId).appendQueryParameter("redirect_uri", REDIRECT_URL)
				.appendQueryParameter("scope", "https://www.googleapis.com/auth/drive email")
				.appendQueryParameter("access_type", "offline").build().toString();
	}

	@Override
	protected String getRedirectUrl() {
		return REDIRECT_URL;
	}

	@Override
	protected void onRedirect(Uri uri) {
		final String code = uri.getQueryParameter("code");
		if (code == null) {
			callback.onFailure(new AuthorizationFailedException(uri.getQueryParameter("error")));
			return;
		}
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					List<NameValuePair> form = new ArrayList<NameValuePair>();
					form.add(new BasicNameValuePair("grant_type", "authorization_code"));
					form.add(new BasicNameValuePair("code", code));
					form.add(new BasicNameValuePair("client_id", GDriveSettings.clientId));
					form.add(new BasicNameValuePair("client_secret", GDriveSettings.clientSecret));
					form.add(new BasicNameValuePair("redirect_uri", REDIRECT_URL));
					HttpPost post = HttpRequestFactory.newPostForUrl(HttpClientHelper.resolve(GDriveCloud.TOKEN_URL));
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
					DefaultHttpClient client = HttpClientHelper.createHttpClient(GDriveSettings.userAgent);
					CloudAccount account = new AuthToken(HttpEntityHelper.readString(client.execute(post))).toCredentials();
					HttpGet me = HttpRequestFactory.newGetForUrl(HttpClientHelper.resolve(USERINFO_URL));
					me.setHeader("Authorization", "Bearer " + account.token);
					account.username = new JSONObject(HttpEntityHelper.readString(client.execute(me))).getString("email");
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
