package com.elmelia.oauth;

/**
 * Provider 3, the one the Yahoo row of the provider list signs in with; the address comes from the
 * email screen before it ("YahooEmail").
 */
public class ExampleOAuthProvider extends OAuthProvider {
	public ExampleOAuthProvider() {
		super("https://api.login.yahoo.com/oauth2/request_auth", "mail-w", "https://api.login.yahoo.com/openid/v1/userinfo");
	}
}
