/*
 * Immutable copy of the up flag and the connection type; isWifi checks the type only, while
 * isWifiUp also needs the connection to be up.
 */
package com.jalnetor.commons.network;

import android.net.ConnectivityManager;

public class NetworkSnapshot {

	private boolean up;
	private int type;

	public NetworkSnapshot(boolean isUp, int type) {
		this.up = isUp;
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean isDown() {
		return !isUp();
	}

	public boolean isUp() {
		return up;
	}

	public boolean isWifi() {
		return type == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isWifiUp() {
		return isWifi() && isUp();
	}

}
