package com.elmelia.poc;

import com.elmelia.filter.Filter2;

/**
 * Counts messages of the local store. A null criteria counts without a filter.
 */
public class MessageIndex {
	private final OfflineMailboxMessageRepository repository;

	public MessageIndex(OfflineMailboxMessageRepository repository) {
		this.repository = repository;
	}

	public int countMessages(String[] ids, String path, boolean threaded, int threadId, Filter2 criteria) {
		return repository.countMessagesByFilter(ids, path, threaded, threadId, orEmpty(criteria));
	}

	public int countInFolder(String[] ids, String path, Filter2 criteria) {
		return repository.countByFilter(ids, path, orEmpty(criteria));
	}

	private static Filter2 orEmpty(Filter2 criteria) {
		return criteria != null ? criteria : new Filter2();
	}
}
