/*
 * Fired by LoadingProcess through the bus after rendering succeeds, before display.
 */
package com.elmelia.activity.messageactivity.events;

import com.elmelia.MessageViewModel;

import javax.mail.Message;

public interface OnMessageLoaded {
	void onLoaded(Message sourceMessage, MessageViewModel model);
}
