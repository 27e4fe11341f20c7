/*
 * Subscribes to three application events at construction and turns them into preloader wake-ups. A
 * connection request wakes the preloader for every account, but only while the network is
 * available; a completed auto-move wakes it for that one email; a change event calls tryStart,
 * which does nothing here.
 */
package com.elmelia.content.attachments;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.ChangeListener3;
import com.elmelia.connectionmanagement.ConnectionRequestedListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.spam.automove.AutoMoveCompletedListener;
import com.elmelia.utils.AppUtils;

public class PreloadListenerBase {


	private EventBus2 eventBus = new EventBus2();
	private IntPairEvent listenerRegistry = DependencyLocator.getInstance3(IntPairEvent.class);
	private AttachmentsPreloader preloader = DependencyLocator.getInstance3(AttachmentsPreloader.class);

	public PreloadListenerBase() {
		waitForFinish();
	}


	private void waitForFinish() {
		listenerRegistry.register(eventBus, new ConnectionRequestedListener() {
			@Override
			public void invoke() {
				if (!AppUtils.isNetworkAvailable()) {
					return;
				}

				signalDone();
			}
		});

		listenerRegistry.register(eventBus, new AutoMoveCompletedListener() {
			@Override
			public void onCompleted(String email) {
				wakeUpFor(email);
			}
		});

		listenerRegistry.register(eventBus, new ChangeListener3() {
			@Override
			public void onChanged() {
				tryStart();
			}
		});
	}

	/**
	 * Empty hook; subclasses may override it to react to change events.
	 */
	protected void tryStart() {

	}

	protected void wakeUpFor(String email) {
		preloader.wakeUpFor(email);
	}

	protected void signalDone() {
		preloader.wakeUpFor(null);
	}

}
