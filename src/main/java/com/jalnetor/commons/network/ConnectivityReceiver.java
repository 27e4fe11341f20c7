/*
 * Broadcast receiver for connectivity changes that finds the current NetworkInfo and passes it to
 * its ConnectivityDetector.
 */
package com.jalnetor.commons.network;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;

public class ConnectivityReceiver extends BroadcastReceiver {

	private ConnectivityDetector detector;

	/**
	 * ConnectivityDetector creates this receiver and passes itself, so each broadcast reaches its
	 * update2.
	 */
	public ConnectivityReceiver(ConnectivityDetector detector) {
		this.detector = detector;
	}

	private static void trace(String message, Object... objects) {
		if (Track.isDisabled("NetworkStatus"))
			return;

		Track.me("NetworkStatus", "[ConnectivityReceiver] " + message, objects);
	}

	@Override
	@SuppressLint("MissingPermission")
	public void onReceive(Context context, Intent intent) {
		trace("onReceive()");

		Bundle extras = intent.getExtras();
		// The live active network from ConnectivityManager comes first; the broadcast's extra is
		// read only when no active network is reported.
		NetworkInfo info = AppUtils.getConnectivityManager().getActiveNetworkInfo();
		if (info != null) {
			trace("onReceive() / ConnectivityManager / info");
		}
		if (info == null && extras != null) {
			info = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (info != null) {
				trace("onReceive() / EXTRA_NETWORK_INFO / info");
			}
		}
		// Info may still be null here, and the detector treats that as disconnected.
		detector.update2(info);
	}
}
