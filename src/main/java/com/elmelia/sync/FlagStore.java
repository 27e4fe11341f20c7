/*
 * Answers whether message uids are present in one folder by delegating to the
 * OfflineMailboxMessageRepository obtained from DependencyLocator.
 */
package com.elmelia.sync;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.poc.OfflineMailboxMessageRepository;

import java.util.List;
import java.util.Set;

public class FlagStore {
	protected OfflineMailboxMessageRepository imap;
	private String folderName;

	/**
	 * Leaves imap and folderName null, so isPresent and filterPresent need imap set by a subclass,
	 * and folderName stays null.
	 */
	public FlagStore() {

	}

	public FlagStore(String folderName) {
		this.folderName = folderName;
		this.imap = DependencyLocator.getInstance(OfflineMailboxMessageRepository.class);
	}

	public boolean isPresent(String uid) {
		return imap.existsForPath(folderName, uid);
	}

	public Set<String> filterPresent(List<String> uids) {
		return imap.findRawUidsNoFolder(folderName, uids);
	}
}
