package com.elmelia.mail;

import com.elmelia.Packet;

/**
 * Receives the reply packet of a request sent to the mail service.
 */
public interface PacketHandler {
	void onResult(Packet res);
}
