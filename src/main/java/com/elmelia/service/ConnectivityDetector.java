/*
 * Turns Android connectivity broadcasts into connected and disconnected calls on the registered
 * listeners. The constructor registers a ConnectivityReceiver on the application context, and that
 * receiver calls back into onConnected or onDisconnected.
 */
package com.elmelia.service;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.google.inject.Inject;
import com.elmelia.IContextService;
import com.elmelia.diag.GcTracker;
import com.elmelia.notifications.BasicListeners;

public class ConnectivityDetector implements IConnectivityDetector {

    private BasicListeners<ConnectivityDetectorListener> _listeners = new BasicListeners<ConnectivityDetectorListener>();
    private ConnectivityReceiver _connectivityReceiver;

    @Inject
    public ConnectivityDetector(IContextService contextService) {
        GcTracker.onCtor(this);
        Context context = contextService.getAppContext();
        _connectivityReceiver = new ConnectivityReceiver(this);
        // The receiver is registered on the application context and gets every connectivity-change
        // broadcast from construction onward.
        context.registerReceiver(_connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addListener(ConnectivityDetectorListener listener) {
        _listeners.addListener(listener);
    }

    public void removeListener(ConnectivityDetectorListener listener) {
        _listeners.removeListener(listener);
    }

    /**
     * Called by ConnectivityReceiver from onReceive, so listeners run on the thread that delivers
     * the broadcast.
     */
    protected void onConnected() {
        for (ConnectivityDetectorListener listener : _listeners.getListeners()) {
            listener.connected();
        }
    }

    protected void onDisconnected() {
        for (ConnectivityDetectorListener listener : _listeners.getListeners()) {
            listener.disconnected();
        }
    }
}
