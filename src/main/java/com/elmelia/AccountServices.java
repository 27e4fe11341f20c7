/*
 * Builds the service objects for one email address and exposes two of them by type. Connection
 * handling is created only when MailUtils.encodeText returns non-null for the address. The
 * sent-mail queue and its folder watcher are created only when the address is not a combined
 * inbox. Either pair can therefore stay null.
 */
package com.elmelia;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.network.NetworkStatus;
import com.elmelia.connectionmanagement.ConnectionController;
import com.elmelia.connectionmanagement.ConnectionEventBinder;
import com.elmelia.mail.MailUtils;
import com.elmelia.mail.SentFolderWatcher;
import com.elmelia.mail.SentMailQueue;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.tasks.ChannelRegistry;
import com.elmelia.tasks.ChannelWorker;
import com.elmelia.utils.AppUtils;

public class AccountServices {
	private SentFolderWatcher mailSync;
	private SentMailQueue mailBackend;
	private ConnectionController connectionManager;
	private ConnectionEventBinder connectionWatcher;

	public AccountServices(String email) {
		if (MailUtils.encodeText(email) != null) {
			ChannelWorker worker = ChannelRegistry.getWorker(email);
			NetworkStatus networkStatus = DependencyLocator.getInstance3(NetworkStatus.class);
			ProviderFinder providerFinder = DependencyLocator.getInstance3(ProviderFinder.class);
			connectionManager = new ConnectionController(email, worker, networkStatus, providerFinder);
			connectionWatcher = new ConnectionEventBinder(email, connectionManager);
		}

		if (!AppUtils.isCombinedInbox(email)) {
			mailBackend = new SentMailQueue(email);
			mailSync = new SentFolderWatcher(email, mailBackend);
		}
	}

	/**
	 * Only ConnectionController and SentMailQueue are recognised; every other type, including
	 * SentFolderWatcher and ConnectionEventBinder, yields null.
	 */
	public <T> T getService(Class<T> type) {
		if (type == ConnectionController.class) {
			return ((T) connectionManager);
		}

		if (type == SentMailQueue.class) {
			return ((T) mailBackend);
		}

		return null;
	}

	public <T> T get(Class<T> type) {
		return getService(type);
	}
}
