package com.elmelia.notifications;

import callbacks.AutoResponseBarListener;

/**
 * Event: the setting that shows the message list's bottom bar (the auto-response bar) was changed;
 * it is the AutoResponseBarListener the settings switch fires.
 */
public interface OnBottomBarChanged extends AutoResponseBarListener {
	void onChanged();
}
