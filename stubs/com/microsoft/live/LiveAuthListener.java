// Stand-in for com.microsoft.live.LiveAuthListener (Microsoft Live Connect SDK, not served): told how a sign-in ended.
package com.microsoft.live;

public interface LiveAuthListener {

	void onAuthComplete(LiveStatus status, LiveConnectSession session, Object userState);

	void onAuthError(LiveAuthException exception, Object userState);
}
