package com.elmelia.activity.messageslist;

/**
 * The messages list style settings changed, so lists redraw their rows.
 */
public interface ListStyleListener {
	void onStyleChanged();
}
