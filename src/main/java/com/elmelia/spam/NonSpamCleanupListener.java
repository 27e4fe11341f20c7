/*
 * Deletes old non-spam records each time the settings provider raises an event. The constructor
 * subscribes at once on its own bus, and the callback calls the spam manager's deleteOld.
 */
package com.elmelia.spam;

import app.events.IntPairEvent;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.Action;
import com.elmelia.eventing.EventBus2;
import com.elmelia.utils.AppUtils;

public class NonSpamCleanupListener {

	private IntPairEvent events;
	private EventBus2 bus;

	public NonSpamCleanupListener() {
		events = AndroidUtils.getSettingsProvider();
		bus = AndroidUtils.newEventBus();
		subscribe();
	}

	private void subscribe() {
		events.subscribe(bus, new Action() {
			@Override
			public void execute() {
				handleEvent(NonSpamCleanupListener.this);
			}
		});
	}

	static void handleEvent(NonSpamCleanupListener listener) {
		// Static helper that the anonymous Action calls with the enclosing instance.
		listener.cleanNonSpam();
	}

	private void cleanNonSpam() {
		AppUtils.getSpamManager().deleteOld();
	}
}
