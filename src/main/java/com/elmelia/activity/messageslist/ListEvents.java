package com.elmelia.activity.messageslist;

/**
 * Events of a messages list on its activity's bus.
 */
public class ListEvents {
	/**
	 * More messages are wanted from this list position on.
	 */
	public interface PositionListener {
		void onPosition(int position);
	}

	/**
	 * Shows or hides the list's loading indicator.
	 */
	public interface ProgressIndicator {
		void setVisible(boolean visible);
	}
}
