/*
 * Builds a PartialMessage from downloaded compose data and stores it in the search index and the
 * partial-message table. Before that it clears index and cache data for the same key. Its
 * collaborators come from DependencyLocator at construction.
 */
package com.elmelia;

import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.google.inject.Inject;
import com.elmelia.content.IndexAndCacheCleaner;
import com.elmelia.content.SearchIndex;
import com.elmelia.index.IndexDocument;
import com.elmelia.index.MessageIndexer;
import com.elmelia.offlinecache.OfflineContentStore;
import com.elmelia.partial.PartialMessage;
import com.elmelia.partial.PartialMessageDao;

import java.io.IOException;

public class PartialMessageFetcher {
	private IndexAndCacheCleaner contentStore;
	private SearchIndex contentIndexer;
	private MessageIndexer indexManager;
	private PartialMessageDao partialStore;

	@Inject
	public PartialMessageFetcher() {
		contentStore = DependencyLocator.getInstance3(IndexAndCacheCleaner.class);
		contentIndexer = DependencyLocator.getInstance3(SearchIndex.class);
		indexManager = DependencyLocator.getInstance3(MessageIndexer.class);
		partialStore = DependencyLocator.getInstance3(PartialMessageDao.class);
	}

	/**
	 * Returns null on either failure. An IOException while building stores nothing new. An
	 * SQLiteException while indexing or inserting deletes the offline content held under the plain
	 * and HTML bodies' content ids.
	 */
	public PartialMessage fetch(String folder, PairKey uidl, ComposeMessageData composeMessageData) {
		// Runs before the download is parsed, so earlier entries for this key are cleared even
		// when building then fails.
		contentStore.deleteIndexAndCacheData(AndroidUtils.listOfArray(uidl.value));
		PartialMessage partialMessage;
		try {
			partialMessage = PartialMessage.fromDownloaded(folder, uidl, composeMessageData);
		} catch (IOException e) {
			return null;
		}

		try {
			IndexDocument document = indexManager.toIndexDocument(partialMessage);
			if (document != null) {
				contentIndexer.insert(document);
			}
			partialStore.insert(partialMessage);
			return partialMessage;
		} catch (SQLiteException e) {
			OfflineContentStore store = DependencyLocator.getInstance3(OfflineContentStore.class);
			String f;
			f = partialMessage.plainBody.contentId;
			if (f != null) {
				store.delete(folder, f);
			}
			f = partialMessage.htmlBody.contentId;
			if (f != null) {
				store.delete(folder, f);
			}
			return null;
		}
	}
}
