/*
 * Receives notification packets pushed for the email it was registered under.
 */
package com.elmelia.channels;

import com.elmelia.Packet;

public interface OnNotificationListener {
	void onNotification(Packet packet);
}
