/*
 * Stores messages for one account in the offline message repository, always under a single fixed
 * folder key. The repository is fetched from the dependency locator in the constructor rather than
 * injected. The contains check is scoped to the account, not to a folder.
 */
package com.elmelia.poc;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.google.inject.Inject;

public class ExchangeSource implements SyncSource {
	private String account;

	private OfflineMailboxMessageRepository store;

	@Inject
	public ExchangeSource(String account) {
		this.account = account;
		store = DependencyLocator
				.getInstance3(OfflineMailboxMessageRepository.class);
	}

	private void syncFolder(String account, String folder,
			MessageRecord message) {
		store.addMessage(account, folder, message);
	}

	@Override
	public String getAccount() {
		return account;
	}

	@Override
	public void sync(MessageRecord message) {
		// Every message synced through this source goes to this one constant folder key, whatever
		// its server folder was.
		String folder = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		syncFolder(account, folder, message);
	}

	@Override
	public boolean contains(String uid) {
		// The folder is not passed here, so a uid counts as present if it exists anywhere under
		// the account.
		return store.existsForPath(account, uid);
	}
}
