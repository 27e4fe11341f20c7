package com.elmelia.oauth;

/**
 * Google mail: IMAP and SMTP access for the signed-in address.
 */
public class GoogleOAuthProvider extends OAuthProvider {
	public GoogleOAuthProvider() {
		super("https://accounts.google.com/o/oauth2/auth", "https://mail.google.com/ email", "https://www.googleapis.com/oauth2/v2/userinfo");
	}
}
