package com.elmelia.oauth;

/**
 * AOL mail: IMAP and SMTP access.
 */
public class AolOAuthProvider extends OAuthProvider {
	public AolOAuthProvider() {
		super("https://api.login.aol.com/oauth2/request_auth", "mail-w openid email", "https://api.login.aol.com/openid/v1/userinfo");
	}
}
