package com.jalnetor.clouds.boxcom.login;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import accounts.CloudAccount;
import app.auth.AuthToken;
import app.auth.callbacks.AccountLoginListener;
import com.jalnetor.clouds.boxcom.BoxComUrls;
import com.jalnetor.clouds.boxcom.config.BoxComConfig;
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
 * Box's OAuth 2 page; the code it redirects with is exchanged for the tokens at the token address.
 */
public class BoxOAuthLogin extends AbstractLoginDialog {
	private static final String REDIRECT_URL = "https://localhost/boxcom";

	public BoxOAuthLogin(Activity activity, AccountLoginListener callback) {
		super(activity, callback);
	}

	@Override
	protected String getStartUrl() {
		return Uri.parse(BoxComUrls.AUTHORIZE_URL).buildUpon().appendQueryParameter("response_type", "code")
				.appendQueryParameter("client_id", BoxComConfig.apiKey).appendQueryParameter("redirect_uri", REDIRECT_URL).build()
				.toString();
	}

	@Override
	protected String getRedirectUrl() {
		return REDIRECT_URL;
	}

	@Override
	protected void onRedirect(Uri uri) {
		final String code = uri.getQueryParameter("code");
		if (code == null) {
			callback.onFailure(new AuthorizationFailedException(uri.getQueryParameter("error_description")));
			return;
		}
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					List<NameValuePair> form = new ArrayList<NameValuePair>();
					form.add(new BasicNameValuePair("grant_type", "authorization_code"));
					form.add(new BasicNameValuePair("code", code));
					form.add(new BasicNameValuePair("client_id", BoxComConfig.apiKey));
					form.add(new BasicNameValuePair("client_secret", BoxComConfig.apiSecret));
					HttpPost post = HttpRequestFactory.newPostForUrl(HttpClientHelper.resolve(BoxComUrls.TOKEN_URL));
					post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
					DefaultHttpClient client = HttpClientHelper.createHttpClient(BoxComConfig.userAgent);
					CloudAccount account = new AuthToken(HttpEntityHelper.readString(client.execute(post))).toCredentials();
					// The account is named by the user's login.
					HttpGet me = HttpRequestFactory.newGetForUrl(HttpClientHelper.resolve(BoxComUrls.API_BASE_URL + "users/me"));
					me.setHeader("Authorization", "Bearer " + account.token);
					account.username = new JSONObject(HttpEntityHelper.readString(client.execute(me))).getString("login");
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
