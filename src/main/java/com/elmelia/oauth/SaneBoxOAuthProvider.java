package com.elmelia.oauth;

import com.elmelia.sanebox.SaneBoxApi;

import my.org.json.f;

import org.scribe.model.j_2;
import org.scribe.oauth.c;

/**
 * SaneBox: reads the user's SaneBox folders through its API.
 */
public class SaneBoxOAuthProvider extends OAuthProvider {
	public SaneBoxOAuthProvider() {
		super("https://www.sanebox.com/oauth/authorize", null, null);
	}

	@Override
	public String fetchEmail(c service, j_2 accessToken) throws Exception {
		// The user record lists the watched mailboxes; the first one names the login.
		f json = SaneBoxApi.fetchUser(accessToken.e());
		return json.getJSONObject(0).getString("email");
	}
}
