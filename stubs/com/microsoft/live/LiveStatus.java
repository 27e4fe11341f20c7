// Stand-in for com.microsoft.live.LiveStatus (Microsoft Live Connect SDK, not served): the state of a sign-in.
package com.microsoft.live;

public enum LiveStatus {
	UNKNOWN, CONNECTED, NOT_CONNECTED
}
