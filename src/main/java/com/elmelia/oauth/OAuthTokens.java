package com.elmelia.oauth;

import static com.jalnetor.commons.utils.AndroidUtils.isEmptyString;

import org.json.JSONObject;
import org.scribe.model.j_2;

/**
 * Access tokens of stored logins: a fresh one is asked for with the refresh token.
 */
public class OAuthTokens {
	/**
	 * Without a refresh token the stored access token is all there is and is given back as it is.
	 */
	public static j_2 fetchAccessToken(int providerId, String accessToken, String refreshToken) {
		if (isEmptyString(refreshToken)) {
			return new j_2(accessToken, null, null, null);
		}
		OAuthProvider provider = OAuthProviderRegistry.getProvider(providerId);
		j_2 token = provider.getService().refreshAccessToken(refreshToken, OAuthSettings.TIMEOUT_CONFIG);
		// A refresh answer may leave the refresh token out; the old one then stays valid.
		if (getRefreshToken(token) == null) {
			return new j_2(token.e(), token.d(), token.getExpiry(), refreshToken);
		}
		return token;
	}

	public static String getAccessToken(j_2 token) {
		return token.e();
	}

	/**
	 * The refresh token is in the raw token response (OAuth 2 "refresh_token"); a raw value that is
	 * no JSON is the refresh token kept from before.
	 */
	public static String getRefreshToken(j_2 token) {
		String raw = token.c();
		if (isEmptyString(raw)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(raw);
			return json.has("refresh_token") ? json.getString("refresh_token") : null;
		} catch (Exception e) {
			return raw;
		}
	}
}
