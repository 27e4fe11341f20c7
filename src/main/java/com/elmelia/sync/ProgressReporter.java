/*
 * Sends sync progress for one account and folder: each error or message is written to the Progress
 * track and passed to the ErrorListener found on the event object, as onFailure or onSuccess.
 */
package com.elmelia.sync;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.second.ErrorListener;

import app.events.IntPairEvent;

public class ProgressReporter {

	private IntPairEvent eventBus;

	public ProgressReporter(String account, String folder) {
		_account = account;
		_folder = folder;
		eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
	}

	public void logError(Exception exception) {
		Track.it(exception.toString(), "Progress");
		eventBus.getListener(ErrorListener.class).onFailure(_account, _folder, exception);
	}

	public void logMessage(String message) {
		Track.it(message, "Progress");
		eventBus.getListener(ErrorListener.class).onSuccess(_account, _folder, message);
	}

	private String _account;
	private String _folder;
}
