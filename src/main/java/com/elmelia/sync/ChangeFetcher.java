/*
 * Binds one folder name to an OfflineMailboxMessageRepository so callers pass only a date, and
 * getChanges returns what findSyncUidsSince yields for that folder.
 */
package com.elmelia.sync;

import com.elmelia.poc.OfflineMailboxMessageRepository;

import java.util.Date;

public class ChangeFetcher {
	private String folderName;
	private OfflineMailboxMessageRepository repository;

	public ChangeFetcher(String folderName, OfflineMailboxMessageRepository repository) {
		this.folderName = folderName;
		this.repository = repository;
	}

	public MessageRecord[] getChanges(Date since) {
		return repository.findSyncUidsSince(folderName, since);
	}
}
