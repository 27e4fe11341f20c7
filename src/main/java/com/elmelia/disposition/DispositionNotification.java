package com.elmelia.disposition;

/**
 * The address a message asks a read receipt to be sent to (Disposition-Notification-To).
 */
public class DispositionNotification {
	public String address;
}
