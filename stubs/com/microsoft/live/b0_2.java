// Stand-in for com.microsoft.live.b0_2, this build's name of the Live Connect auth client (Microsoft Live Connect SDK, not served): there is no Live service here, so login signs nobody in unless a test has set a session with setTestSession.
package com.microsoft.live;

import android.app.Activity;
import android.app.Dialog;

public class b0_2 {
	private static LiveConnectSession testSession;

	private final String clientId;

	public b0_2(Activity activity, String clientId, Object callback) {
		this.clientId = clientId;
	}

	/**
	 * For tests: the session that the next logins complete with (null: logins fail).
	 */
	public static synchronized void setTestSession(LiveConnectSession session) {
		testSession = session;
	}

	private static synchronized LiveConnectSession currentTestSession() {
		return testSession;
	}

	/**
	 * Starts an interactive login and returns its dialog; the listener hears the outcome on the UI thread.
	 */
	public Dialog m(Activity activity, Iterable<String> scopes, final LiveAuthListener listener, final Object userState) {
		Dialog dialog = new Dialog(activity);
		final LiveConnectSession session = currentTestSession();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (session != null) {
					listener.onAuthComplete(LiveStatus.CONNECTED, session, userState);
				} else {
					listener.onAuthError(new LiveAuthException("server_error", "Live sign-in is not available", ""), userState);
				}
			}
		});
		return dialog;
	}

	public String getClientId() {
		return clientId;
	}
}
