/*
 * Turns connectivity broadcasts into a two-state up or down model. The constructor registers a
 * ConnectivityReceiver, which calls update2 with the active NetworkInfo on each change. It then
 * calls update2 once with the current network, so NetworkStatus is initialized before the first
 * broadcast. Each update writes NetworkStatus first and then fires ConnectedListener or
 * DisconnectedListener on the IntPairEvent bus.
 */
package com.jalnetor.commons.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.utils.AppUtils;
import com.google.inject.Inject;

import app.events.IntPairEvent;

public class ConnectivityDetector {

	private ConnectivityReceiver receiver;
	private NetworkStatus status;
	private IntPairEvent eventBus;

	@Inject
	@SuppressLint("MissingPermission")
	public ConnectivityDetector() {
		trace("ctor()");
		Context context = AppUtils.getContext();

		eventBus = DependencyLocator.getInstance(IntPairEvent.class);
		receiver = new ConnectivityReceiver(this);
		status = DependencyLocator.getInstance(NetworkStatus.class);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(receiver, filter);
		update2(AppUtils.getConnectivityManager().getActiveNetworkInfo());
	}

	/**
	 * Returns null for null info, so update2 can compare the state of a missing network directly.
	 */
	private State toState(NetworkInfo info) {
		if (info == null)
			return null;
		return info.getState();
	}

	/**
	 * Logs through the shared NetworkStatus track channel and skips the message when that channel
	 * is disabled.
	 */
	private static void trace(String message, Object... objects) {
		if (Track.isDisabled("NetworkStatus"))
			return;

		Track.me("NetworkStatus", "[ConnectivityDetector] " + message, objects);
	}

	protected void onConnected(int type) {
		trace("connected(type = %s)", DiagnosticDumper.connectivityTypeToString(type));
		status.setUp(type);
		eventBus.e(ConnectedListener.class).onConnected();
	}

	protected void onDisconnected() {
		trace("disconnected()");
		status.setDown();
		eventBus.e(DisconnectedListener.class).onDisconnected();
	}

	public void update2(NetworkInfo info) {
		if (info != null) {
			trace("update() / info { state = %s, type = %s, typeName = %s }", info.getState(), info.getType(), info.getTypeName());
		} else {
			trace("update() / info / NULL");
		}
		// Only CONNECTED counts as up; null info, or a state such as CONNECTING or SUSPENDED, goes
		// to onDisconnected.
		if (toState(info) == State.CONNECTED) {
			onConnected(info.getType());
		} else {
			onDisconnected();
		}
	}

}
