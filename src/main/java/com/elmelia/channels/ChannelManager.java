/*
 * Connects the remote mail service to per-key listeners. Results that the service reports are
 * queued on a NotificationDispatcher, whose own thread hands them to listeners through the
 * injected Poster. Tasks and account sync go straight to the service.
 */
package com.elmelia.channels;

import com.google.inject.Inject;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.MailMessage;
import com.elmelia.service.RemoteMailService;
import com.elmelia.service.ResultListener;

public class ChannelManager {

	private NotificationDispatcher notificator;
	private RemoteMailService service;

	@Inject
	public ChannelManager() {
		notificator = new NotificationDispatcher(DependencyLocator.getInstance3(Poster.class));
		service = DependencyLocator.getInstance3(RemoteMailService.class);
		// The listener is registered before start(), so any results that arrive early wait in the
		// dispatcher's queue until its thread runs.
		service.addListener(new ResultListener() {
			@Override
			public void onResult(String key, MailMessage task) {
				notificator.enqueue(key, task);
			}
		});
		notificator.start();
	}

	public void addListener(String key, MailListener listener) {
		notificator.addListener(key, listener);
	}

	public MailMessage runTask(MailMessage task) {
		return service.callSession(task);
	}

	public void start() {
		service.syncAccounts();
	}

	public void removeListener(String key, MailListener listener) {
		notificator.removeListener(key, listener);
	}

}
