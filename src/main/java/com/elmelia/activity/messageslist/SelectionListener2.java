/*
 * Callback that is told the new set of selected uids and any message that changed.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.MailMessage;

import java.util.HashSet;

public interface SelectionListener2 {
	void onSelectionChanged(HashSet<String> uids);

	void onMessageChanged(MailMessage messageModel);
}
