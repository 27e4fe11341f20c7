package com.elmelia.oauth;

import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.impl.client.DefaultHttpClient;
import my.org.json.h;

import org.scribe.model.j_2;
import org.scribe.oauth.c;

/**
 * One OAuth 2 provider: where its login page is, where it sends the browser back to, and how to
 * learn the signed-in address from an access token.
 */
public abstract class OAuthProvider {
	/** The client id this program signs in with. */
	protected static final String CLIENT_ID = "com.elmelia";
	protected static final String REDIRECT_URI = "http://localhost/oauth2callback";

	private final String authorizationUrl;
	private final String scope;
	private final String userInfoUrl;

	protected OAuthProvider(String authorizationUrl, String scope, String userInfoUrl) {
		this.authorizationUrl = authorizationUrl;
		this.scope = scope;
		this.userInfoUrl = userInfoUrl;
	}

	public c getService() {
		return new c(authorizationUrl, CLIENT_ID, getRedirectUri(), scope);
	}

	public String getRedirectUri() {
		return REDIRECT_URI;
	}

	public String fetchEmail(c service, j_2 accessToken) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(userInfoUrl);
		get.addHeader("Authorization", String.format("Bearer %s", accessToken.e()));
		h json = OAuthLoginActivityBase.parseJsonResponse(client.execute(get).getEntity());
		return readEmail(json);
	}

	protected String readEmail(h json) throws Exception {
		return json.getString("email");
	}
}
