package com.elmelia.activity.messageslist;

import app.callbacks.LoadMoreEvent;

/**
 * Events of a messages list on its activity's bus.
 */
public class ListEvents {
	/**
	 * More messages are wanted. The footer row posts it, with its count, as the LoadMoreEvent it
	 * is.
	 */
	public interface PositionListener extends LoadMoreEvent {
		void onPosition(int position);

		@Override
		default void post(int count) {
			onPosition(count);
		}
	}

	/**
	 * Shows or hides the list's loading indicator.
	 */
	public interface ProgressIndicator {
		void setVisible(boolean visible);
	}
}
