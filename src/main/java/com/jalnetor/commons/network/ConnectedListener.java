/*
 * Fired on the event bus each time ConnectivityDetector sees a connected active network.
 */
package com.jalnetor.commons.network;

public interface ConnectedListener {
	void onConnected();
}
