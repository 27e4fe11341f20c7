// Stand-in for com.microsoft.live.LiveConnectSession (Microsoft Live Connect SDK, not served): the tokens of a signed-in user; i() is this build's name of getAccessToken().
package com.microsoft.live;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LiveConnectSession {
	private final String accessToken;
	private final String refreshToken;
	private final Date expiresIn;
	private final List<String> scopes;

	public LiveConnectSession(String accessToken, String refreshToken, Date expiresIn, List<String> scopes) {
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.expiresIn = expiresIn;
		this.scopes = scopes == null ? Collections.<String>emptyList() : scopes;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public Date getExpiresIn() {
		return expiresIn;
	}

	public Iterable<String> getScopes() {
		return scopes;
	}

	public boolean isExpired() {
		return expiresIn != null && expiresIn.before(new Date());
	}

	public String i() {
		return getAccessToken();
	}

	@Override
	public String toString() {
		return "LiveConnectSession [scopes=" + scopes + ", expiresIn=" + expiresIn + "]";
	}
}
