/*
 * Serves message rows of an offline mailbox one at a time by list index, filling an
 * OfflineSessionCache a page at a time from OfflineMailboxMessageRepository. getMessage first
 * looks in the cache under the list key and index. On a miss it loads the page range around the
 * index under FolderCounter.lock and attaches a RowTracking to each row. It then stores each row
 * at its absolute index, reusing a cached object with the same key. On a hit, the seen flag is
 * refreshed from the attached tracking. getMessageAtIndex maps and bounds-checks an index first,
 * and getMessageIndex loads a page and then looks up a key's index.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.IndexUtils;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.RowTracking;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.filter.Filter2;
import com.elmelia.offlinesession.OfflineSessionCache;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class OfflineMessages {

	private static void logBug(String format, Object... args) {
		Track.me("Bug", format, args);
	}

	/**
	 * Obtained once in the constructor; every page load goes through it.
	 */
	private OfflineMailboxMessageRepository messageSource;

	public OfflineMessages() {
		messageSource = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
	}

	public MessageRecord getMessage(
			String[] mailboxPaths,
			String mailboxPart,
			boolean isSearchFolder,
			int count,
			int index,
			Filter2 filter,
			OfflineSessionCache cache) {
		// The folder list (count -1) of the mode's own kind, grouped in conversation mode and flat
		// otherwise, has the plain cache; one of the other kind keeps its rows apart (-2), so a grouped
		// and a flat list of one folder never hand each other their rows.
		int key = count == -1 && isSearchFolder != Preferences.getCurrent().isConversationMode ? -2 : count;
		// A hit skips the repository entirely.
		MessageRecord existing = cache.getMessageByUid(key, index);
		
		if (existing != null) {
			// A cached row's seen flag is overwritten from the RowTracking attached when the row
			// was loaded.
			RowTracking tracking = TrackingOperations.getTracking(existing);
			if (tracking != null) {
				Track.me("MemoryModel", "getByIndex, cached, tracking == null. id = %s, seen = %s -> %s, %s", existing.id, existing.seen, tracking.isSeen(), existing.subject);
				existing.seen = tracking.isSeen();
			} else {
				Track.me("MemoryModel", "getByIndex, cached, tracking == null. id = %s, seen = %s, %s", existing.id, existing.seen, existing.subject);
			}
		}

		if (existing == null) {
			// On a miss, the rows loaded are those of the range that MessagePageRange derives from
			// index.
			MessagePageRange range = new MessagePageRange(index);
			logBug("getByMsgNo, range: %s-%s", range.startPage, range.endPage);
			// For any list other than the plain folder list (count -1), endPage is forced to 200.
			if (count != -1) {
				range.endPage = 200;
			}
			List<MessageRecord> tmp;
			// The repository query and the RowTracking setup both run while FolderCounter.lock is
			// held.
			synchronized (FolderCounter.lock) {
				tmp = messageSource.findMessages(mailboxPaths, mailboxPart, isSearchFolder, count, range.startPage, range.endPage, filter);

				if (!isSearchFolder) {
					for (MessageRecord to : tmp) {
						// Each row gets a RowTracking built from its key, thread id, its seen,
						// flagged and answered flags, and the filter.
						RowTracking mtt = new RowTracking(to.getKey(), to.threadInfo.threadId, to.seen, to.flagged, to.answered, filter);
						TrackingOperations.setTracking(to, mtt);
					}
				} else {
					for (MessageRecord to : tmp) {
						RowTracking mtt = new RowTracking(to.getKey(), to.threadInfo.threadId, to.seen, to.flagged, to.answered, filter);
						TrackingOperations.setTracking(to, mtt);
					}
				}
			}

			logBug("tmp.size() = %s", tmp.size());

			for (int i = 0; i < tmp.size(); i++) {
				MessageRecord message = tmp.get(i);
				logBug("tmp[%s] = %s", i, message);

				// A null row aborts the load with RuntimeException instead of caching a gap.
				if (message == null) {
					throw new RuntimeException("Offline message is 'null'");
				}

				// If the cache already holds a row with this key under the list key, that object
				// is stored again, so callers keep sharing one instance per message.
				MessageRecord o = cache.getMessageByKey(key, message.getKey());
				if (o != null) {
					message = o;
				}

				// Row i sits at startPage + i; for example, startPage 40 puts the third row (i =
				// 2) at index 42.
				int idx = range.startPage + i;
				cache.addMessage(key, idx, message);

				// If index falls outside the loaded rows, existing stays null and null is
				// returned.
				if (index == idx) {
					existing = message;
				}
			}
		}

		if (existing != null) {
			Track.me("Bug", "getByIndex %s, seen = %s, %s", existing.id, existing.seen, existing.subject);
		}

		return existing;
	}

	public MessageRecord getMessageAtIndex(String[] mailboxPaths, String mailboxPart, boolean isSearchFolder, int filterIndex, int index, int count, Filter2 filter, OfflineSessionCache cache) {
		int i = IndexUtils.mapIndex(count, index);
		// A negative or too-large mapped index returns null without touching the cache or the
		// repository.
		if (i < 0) {
			return null;
		}
		if (i >= count) {
			return null;
		}
		// filterIndex is passed as getMessage's list key (count); count here only bounds the
		// index.
		return getMessage(mailboxPaths, mailboxPart, isSearchFolder, filterIndex, i, filter, cache);
	}

	public int getMessageIndex(String key, int filterIndex, String[] mailboxPaths, String mailboxPart, boolean isSearchFolder, int index, Filter2 filter, OfflineSessionCache cache) {
		// The arguments are swapped on purpose: index is the list key and filterIndex is the
		// position. Loading that position caches its page. The key is then looked up under the
		// same -1/-2 list key choice that getMessage makes.
		getMessage(mailboxPaths, mailboxPart, isSearchFolder, index, filterIndex, filter, cache);
		return cache.getUidByKey(index == -1 && isSearchFolder != Preferences.getCurrent().isConversationMode ? -2 : index, key);
	}

}
