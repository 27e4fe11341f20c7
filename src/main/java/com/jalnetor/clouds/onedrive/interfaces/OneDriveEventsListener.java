/*
 * Callbacks for code that owns a OneDrive account: they receive the client and session on connect,
 * store or drop account cookies, and take a refreshed token.
 */
package com.jalnetor.clouds.onedrive.interfaces;

import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.b0_2;

import java.util.Set;

public interface OneDriveEventsListener {

	public Set<String> onConnect(b0_2 client, LiveConnectSession session);

	public void removeAccountFromPrefs();

	public void addCookies(Set<String> cookies);

	public Set<String> getAccountCookies();

	public void refreshToken(String token);
}
