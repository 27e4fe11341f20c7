package com.elmelia;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.content.IndexAndCacheCleaner;
import com.elmelia.poc.OfflineMailboxMessageRepository;

import java.util.Date;
import java.util.List;

public class MessageCleaner {
	private IndexAndCacheCleaner content = DependencyLocator.getInstance3(IndexAndCacheCleaner.class);
	private OfflineMailboxMessageRepository poc = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);

	public void deleteOlderThan(Date beforeDate) {
		// Cached and index data go first, while the ids still point at existing rows.
		String[] ids = poc.findIdsOlderThan(beforeDate);
		content.deleteIndexAndCacheDataArray(ids);
		poc.deleteByIds(ids);
	}

	public void deleteInBatches(String accountId, String folder) {
		int batchSize = 200;
		// This loop only ends if deleteByIds removes every entry in the page. Otherwise
		// findRawUidsPaged keeps returning the same non-empty page.
		while (true) {
			String[] uids = poc.findRawUidsPaged(accountId, folder, batchSize);
			if (uids.length == 0) {
				return;
			}

			content.deleteIndexAndCacheDataArray(uids);
			poc.deleteByIds(uids);
		}
	}

	public void deleteUids(String accountId, List<String> uids) {
		// Ids are looked up before the rows are deleted, because the lookup needs those rows.
		List<String> ids = poc.findIdsByFolderBatch(accountId, uids);
		content.deleteIndexAndCacheData(ids);
		poc.deleteByRawUids(accountId, uids);
	}

	public void deleteUidsIfAny(String folderId, List<String> uids) {
		List<String> ids = poc.findUnseenRawUids(folderId, uids);
		// A null or empty result means there is nothing to mark, so both the repository and the
		// cache are left untouched.
		if (AndroidUtils.isEmptyList(ids)) {
			return;
		}

		poc.markDeletePending(ids);
		content.deleteIndexAndCacheData(ids);
	}

	public void deleteEntries(String accountId, String[] uids, String[] ids) {
		poc.deleteByRawUidArray(accountId, uids);
		content.deleteIndexAndCacheDataArray(ids);
	}
	/**
	 * After messages moved away on the server: drops the moved rows (by uid) and their cached and
	 * index data (by id). ids and uids line up by position.
	 */
	public void deleteMovedEntries(String accountId, String[] ids, String[] uids) {
		deleteEntries(accountId, uids, ids);
	}

	/**
	 * Drops the stored messages of each folder, with their cached and index data.
	 */
	public void remove(String accountId, List<String> folders) {
		for (String folder : folders) {
			deleteInBatches(accountId, folder);
		}
	}
}
