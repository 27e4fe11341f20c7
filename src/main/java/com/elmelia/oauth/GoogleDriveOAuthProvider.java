package com.elmelia.oauth;

/**
 * Google Drive as a cloud for attachments.
 */
public class GoogleDriveOAuthProvider extends OAuthProvider {
	public GoogleDriveOAuthProvider() {
		super("https://accounts.google.com/o/oauth2/auth", "https://www.googleapis.com/auth/drive email", "https://www.googleapis.com/oauth2/v2/userinfo");
	}
}
