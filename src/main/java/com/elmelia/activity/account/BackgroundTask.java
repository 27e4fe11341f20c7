/*
 * Work run off the UI thread by BackgroundDialogRunner; its result reaches ResultCallback
 * unchanged.
 */
package com.elmelia.activity.account;

public interface BackgroundTask {
	public Object compute();
}
