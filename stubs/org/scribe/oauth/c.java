// Stand-in for the OAuth library's OAuth 2 service (org.scribe.oauth.OAuthService under its short build name). It builds the provider's authorization URL, so the login page opens, but it is a sign-in service that signs nobody in: no code is ever traded for a token and no token is ever refreshed.
package org.scribe.oauth;

import android.net.Uri;

import org.scribe.exceptions.OAuthErrorException;
import org.scribe.model.RequestTuner;
import org.scribe.model.j_2;
import org.scribe.model.l_2;

public class c {
	private final String authorizationUrl;
	private final String apiKey;
	private final String callback;
	private final String scope;

	public c(String authorizationUrl, String apiKey, String callback, String scope) {
		this.authorizationUrl = authorizationUrl;
		this.apiKey = apiKey;
		this.callback = callback;
		this.scope = scope;
	}

	/** The authorization URL; the request token is unused in OAuth 2. */
	public String d(j_2 requestToken) {
		Uri.Builder b = Uri.parse(authorizationUrl).buildUpon()
				.appendQueryParameter("response_type", "code")
				.appendQueryParameter("client_id", apiKey)
				.appendQueryParameter("redirect_uri", callback);
		if (scope != null) {
			b.appendQueryParameter("scope", scope);
		}
		return b.build().toString();
	}

	/** Trades the verifier for an access token: the stand-in issues none. */
	public j_2 b(j_2 requestToken, l_2 verifier, RequestTuner tuner) {
		throw new OAuthErrorException("access_denied", "Sign-in is not available");
	}

	/** Trades a refresh token for a new access token: the stand-in issues none. */
	public j_2 refreshAccessToken(String refreshToken, RequestTuner tuner) {
		throw new OAuthErrorException("invalid_grant", "Sign-in is not available");
	}
}
