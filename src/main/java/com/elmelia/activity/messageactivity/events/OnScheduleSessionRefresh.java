package com.elmelia.activity.messageactivity.events;

/**
 * Fired when loading a pop-3 message is cancelled and its socket was closed.
 */
public interface OnScheduleSessionRefresh {
	/**
	 * Called from RenderPop3MsgTask.cancel even when closing the socket threw.
	 */
	public void onScheduleSessionRefresh();
}
