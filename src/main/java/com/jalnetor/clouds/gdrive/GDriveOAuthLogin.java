package com.jalnetor.clouds.gdrive;

import android.app.Activity;
import android.net.Uri;

import app.auth.callbacks.AccountLoginListener;
import cloud.valvolor.GDriveSettings;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.login.AbstractLoginDialog;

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
		exchangeCode(code, GDriveSettings.clientId, GDriveSettings.clientSecret, REDIRECT_URL, GDriveCloud.TOKEN_URL,
				GDriveSettings.userAgent, USERINFO_URL, "email");
	}
}
