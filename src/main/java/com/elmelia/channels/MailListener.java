/*
 * Receives mail notifications routed to it by key through NotificationDispatcher.
 */
package com.elmelia.channels;

import com.elmelia.MailMessage;

public interface MailListener {
	void onNotification(MailMessage notification);
}
