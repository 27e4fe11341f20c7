package com.jalnetor.clouds.boxcom.login;

import android.app.Activity;
import android.net.Uri;

import app.auth.callbacks.AccountLoginListener;
import com.jalnetor.clouds.boxcom.BoxComUrls;
import com.jalnetor.clouds.boxcom.config.BoxComConfig;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.login.AbstractLoginDialog;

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
		exchangeCode(code, BoxComConfig.apiKey, BoxComConfig.apiSecret, null, BoxComUrls.TOKEN_URL, BoxComConfig.userAgent,
				BoxComUrls.API_BASE_URL + "users/me", "login");
	}
}
