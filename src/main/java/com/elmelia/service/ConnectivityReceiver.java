/*
 * Receives connectivity-change broadcasts, reads the network state from the intent extras and
 * forwards only CONNECTED and DISCONNECTED to the owning ConnectivityDetector.
 */
package com.elmelia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;

public class ConnectivityReceiver extends BroadcastReceiver {

    private ConnectivityDetector _container;

    public ConnectivityReceiver(ConnectivityDetector container) {
        GcTracker.onCtor(this);
        _container = container;
    }

    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Reads the NetworkInfo put in the broadcast extras. States other than CONNECTED and
        // DISCONNECTED, such as CONNECTING, are logged and then ignored.
        NetworkInfo networkInfo = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
        NetworkInfo.State state = networkInfo.getState();
        Track.it("*********************************************" + " " + state, "Dev");

        if (state == NetworkInfo.State.CONNECTED) {
            _container.onConnected();
        }
        else if (state == NetworkInfo.State.DISCONNECTED) {
            _container.onDisconnected();
        }
    }
}
