package com.elmelia.widget.view;

/**
 * A placed widget as the list provider sees it.
 */
public interface WidgetView {

	/**
	 * The account the widget shows; empty or the combined inbox name for all accounts.
	 */
	String getMessageId();
}
