/*
 * Holds the network state that ConnectivityDetector writes and other code reads, guarding up, type
 * and initialized with the object's lock. Every setUp or setDown marks the state initialized and
 * fires NetworkChangeListener on the settings-provider bus while still holding the lock.
 */
package com.jalnetor.commons.network;

import android.net.ConnectivityManager;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.eventing.EventBus;

public class NetworkStatus {

	private void notifyChanged() {
		EventBus eventBus = AppUtils.getSettingsProvider();
		trace("[onNetworkStatusChanged] fire on %s", eventBus);
		eventBus.e(NetworkChangeListener.class).onChanged();
	}

	private static void trace(String message, Object... objects) {
		if (Track.isDisabled("NetworkStatus"))
			return;

		Track.me("NetworkStatus", "[NetworkStatus] " + message, objects);
	}

	private boolean initialized;
	/**
	 * Starts as up, but getSnapshot2 refuses to report until a first setUp or setDown has run.
	 */
	private boolean up = true;
	private boolean backgroundData;
	private int type;

	public boolean getBackgroundData() {
		return backgroundData;
	}

	public synchronized NetworkSnapshot getSnapshot2() {
		trace("getSnapshot() / initialized = %s / type = %s / isUp = %s", initialized, type, up);
		if (!initialized) {
			throw new RuntimeException("Application network components are incorrectly set up.");
		}
		return new NetworkSnapshot(up, type);
	}

	public synchronized boolean isDown() {
		return !isUp();
	}

	public synchronized boolean isUp() {
		return up;
	}

	public synchronized boolean isWifi() {
		if (up) {
			return type == ConnectivityManager.TYPE_WIFI;
		}
		return false;
	}

	public void setBackgroundData(boolean isBackgroundData) {
		backgroundData = isBackgroundData;
	}

	/**
	 * Type keeps its last value, so a snapshot taken while down after wifi has isWifi true but
	 * isWifiUp false.
	 */
	public synchronized void setDown() {
		trace("setIsDown()");
		up = false;
		initialized = true;
		notifyChanged();
	}

	public synchronized void setUp(int type) {
		trace("setIsUp(type = %s)", DiagnosticDumper.connectivityTypeToString(type));
		up = true;
		this.type = type;
		initialized = true;
		notifyChanged();
	}

	public boolean isOffline() {
		return isDown();
	}
}
