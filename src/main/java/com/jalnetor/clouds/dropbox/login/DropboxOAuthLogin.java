package com.jalnetor.clouds.dropbox.login;

import android.app.Activity;
import android.net.Uri;

import app.auth.callbacks.AccountLoginListener;
import app.pgp.params.PgpParams;
import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.login.AbstractLoginDialog;

/**
 * Dropbox's OAuth 2 page; the token comes back in the redirect's fragment. The account is a v2
 * one from the start.
 */
public class DropboxOAuthLogin extends AbstractLoginDialog {

	public DropboxOAuthLogin(Activity activity, AccountLoginListener callback) {
		super(activity, callback);
	}

	@Override
	protected String getStartUrl() {
		return Uri.parse(DropboxConfig.AUTHORIZE_URL).buildUpon().appendQueryParameter("response_type", "token")
				.appendQueryParameter("client_id", DropboxConfig.appKey).appendQueryParameter("redirect_uri", getRedirectUrl())
				.build().toString();
	}

	@Override
	protected String getRedirectUrl() {
		return "db-" + DropboxConfig.appKey + "://2/token";
	}

	@Override
	protected void onRedirect(Uri uri) {
		Uri answer = Uri.parse("x:/?" + uri.getEncodedFragment());
		String token = answer.getQueryParameter("access_token");
		if (token == null) {
			callback.onFailure(new AuthorizationFailedException(answer.getQueryParameter("error_description")));
			return;
		}
		PgpParams account = new PgpParams();
		account.username = answer.getQueryParameter("account_id");
		account.token = token;
		account.name = "v2";
		callback.onAccountLoaded(account);
	}
}
