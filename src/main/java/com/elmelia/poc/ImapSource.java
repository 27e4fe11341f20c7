/*
 * Stores messages for one account and one folder in the offline message repository. The repository
 * comes from the dependency locator in the constructor. Unlike ExchangeSource, both sync and
 * contains are scoped to the folder given at construction.
 */
package com.elmelia.poc;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.google.inject.Inject;

public class ImapSource implements SyncSource {
	private String account;
	private String folder;
	private OfflineMailboxMessageRepository store;

	@Inject
	public ImapSource(String account, String folder) {
		this.folder = folder;
		this.account = account;
		store = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
	}

	private void saveMessage(String account, String folder, MessageRecord message) {
		store.addMessage(account, folder, message);
	}

	@Override
	public String getAccount() {
		return account;
	}

	@Override
	public void sync(MessageRecord message) {
		saveMessage(account, folder, message);
	}

	@Override
	public boolean contains(String uid) {
		// Checks the raw server uid within this account and folder only.
		return store.existsRawUid(account, folder, uid);
	}
}
