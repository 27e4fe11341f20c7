package com.elmelia.oauth;

import my.org.json.h;

/**
 * Microsoft Live (Outlook.com, Hotmail): IMAP and SMTP access.
 */
public class LiveOAuthProvider extends OAuthProvider {
	public LiveOAuthProvider() {
		super("https://login.live.com/oauth20_authorize.srf", "wl.imap wl.offline_access wl.emails", "https://apis.live.net/v5.0/me");
	}

	@Override
	protected String readEmail(h json) throws Exception {
		// The address is under emails.account.
		return json.getJSONObject("emails").getString("account");
	}
}
