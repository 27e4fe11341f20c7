/*
 * Receives an account email and whether it is allowed to stay connected, from onPrefsChanged2 and
 * onAccountStarted2.
 */
package com.elmelia.connectionmanagement;

public interface StayConnectedListener {
	void onStayConnectedChanged(String email, boolean isStayConnected);
}
