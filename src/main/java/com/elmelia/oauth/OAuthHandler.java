package com.elmelia.oauth;

import android.content.Context;

import org.scribe.model.j_2;

/**
 * Stores what an OAuth login brings: a new login, or a new token for one already stored.
 */
public interface OAuthHandler {
	/** True when a login for this provider and address is already stored. */
	boolean supportsAccount(int providerId, String email);

	void handleAuthorization(int providerId, String email, j_2 accessToken) throws Exception;

	void onTokenUpdated(String email, j_2 accessToken) throws Exception;

	void runAuthorizationDialog(Context context, String message, Runnable onDismiss);
}
