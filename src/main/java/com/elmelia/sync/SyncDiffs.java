/*
 * Works out which message records differ between a local list (left) and a server list (right),
 * both keyed by uid, and logs or reports the result. diffAll is the full comparison, while
 * diffByUid, diffLimited and the two selectNewMessages variants apply narrower rules for what
 * counts as added or removed. Each of these returns a SyncDelta in which changed uids come from
 * MessageRecord.equals on records present on both sides. logChanges and reportCounts then read a
 * SyncDelta, and logChanges needs leftIndex and rightIndex to be filled for the changed uids.
 */
package com.elmelia.sync;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.ContactMapper;
import com.elmelia.Strings;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.second.ImapUid;
import com.elmelia.second.UidIndex;
import com.elmelia.utils.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.mail.MessagingException;

public class SyncDiffs {
	public static void logSync(SyncDelta<MessageRecord> diff) {
		logChanges(diff, "Sync");
	}

	/**
	 * Logs only non-zero counts of removed and added records; changed records are not reported
	 * here.
	 */
	public static void reportCounts(SyncDelta<MessageRecord> diff, ProgressReporter reporter) {
		if (diff.removed.size() != 0) {
			reporter.logMessage(Strings.removedMessages() + " " + diff.removed.size());
		}
		if (diff.added.size() != 0) {
			reporter.logMessage(Strings.newMessages() + " " + diff.added.size());
		}
	}

	public static void logChanges(SyncDelta<MessageRecord> diff, String tag) {
		// Does nothing at all when tracking for the tag is disabled.
		if (Track.isDisabled(tag)) {
			return;
		}

		Track.it("------------- Added on server", tag);
		for (MessageRecord it : diff.added) {
			Track.it("  " + it.uid, tag);
		}

		Track.it("------------- Removed on server", tag);
		for (MessageRecord it : diff.removed) {
			Track.it("  " + it.uid, tag);
		}

		Track.it("------------- Changed", tag);
		// Each changed uid came from commonKeys, so both index lookups find a record.
		for (String key : diff.changed) {
			MessageRecord left = diff.leftIndex.get(key);
			MessageRecord right = diff.rightIndex.get(key);
			Track.it("  " + key, tag);
			Track.it("  left: " + MessageFlags.flagsToString(left.flags), tag);
			Track.it("  right: " + MessageFlags.flagsToString(right.flags), tag);
		}
		Track.it("------------- ", tag);
	}

	public static void logUids(MessageRecord[] uids) {
		for (MessageRecord uid : uids) {
			Track.me("Sync", "  %s", uid.uid);
		}
	}

	/**
	 * Parses the uid string as an ImapUid and returns its numeric uid, which diffLimited uses to
	 * compare positions.
	 */
	private static long getMillis(String uid) {
		ImapUid imapUid = ImapUid.parse(uid);
		return imapUid.uid;
	}

	private static HashMap<String, MessageRecord> indexByUid(List<MessageRecord> list) {
		HashMap<String, MessageRecord> index = new HashMap<String, MessageRecord>();
		fillIndex(index, list);
		return index;
	}

	/**
	 * When a uid occurs twice, the index keeps the last record.
	 */
	private static void fillIndex(HashMap<String, MessageRecord> index, List<MessageRecord> list) {
		for (MessageRecord it : list) {
			index.put(it.uid, it);
		}
	}

	public static SyncDelta<MessageRecord> diffByUid(List<MessageRecord> left, List<MessageRecord> right) {
		SyncDelta<MessageRecord> diff = new SyncDelta<MessageRecord>();

		diff.leftIndex = indexByUid(left);
		diff.rightIndex = indexByUid(right);

		// Left-only records are buffered and move into diff.removed only when a later left record
		// is found on the right. Example: left [a, b, c, d] with right [b, d] reports a and c as
		// removed, but left [a, b, c] with right [b] reports only a, because c is still buffered
		// when the loop ends.
		List<MessageRecord> removed = new ArrayList<MessageRecord>();
		for (MessageRecord it : left) {
			if (!diff.rightIndex.containsKey(it.uid)) {
				removed.add(it);
			} else {
				if (removed.size() != 0) {
					diff.removed.addAll(removed);
					removed.clear();
				}
				diff.commonKeys.add(it.uid);
			}
		}

		// Added records use the same buffering over right: a server-only record is reported only
		// if a shared record follows it.
		List<MessageRecord> added = new ArrayList<MessageRecord>();
		for (MessageRecord it : right) {
			if (!diff.leftIndex.containsKey(it.uid)) {
				added.add(it);
			} else {
				if (added.size() != 0) {
					diff.added.addAll(added);
					added.clear();
				}
			}
		}

		for (String it : diff.commonKeys) {
			if (!diff.leftIndex.get(it).equals(diff.rightIndex.get(it))) {
				diff.changed.add(it);
			}
		}
		return diff;
	}

	public static SyncDelta<MessageRecord> diffLimited(List<MessageRecord> left, List<MessageRecord> right, int batch, int resyncBatch) {
		SyncDelta<MessageRecord> diff = new SyncDelta<MessageRecord>();
		diff.leftIndex = indexByUid(left);
		diff.rightIndex = indexByUid(right);

		// With an empty server list every local record is removed, and diff.removed becomes the
		// caller's left list itself.
		if (AndroidUtils.sizeOf(right) == 0) {
			diff.removed = left;
			return diff;
		}

		// With an empty local list only the first resyncBatch server records are added, and
		// commonKeys and changed stay empty.
		if (AndroidUtils.sizeOf(left) == 0) {
			int count = Math.min(resyncBatch, AndroidUtils.sizeOf(right));
			for (int i = 0; i < count; i++) {
				diff.added.add(right.get(i));
			}
			return diff;
		}

		int size = AndroidUtils.sizeOf(right);
		// When the server returned fewer than batch records, every local record missing from it is
		// removed, whatever its uid.
		boolean hidden = size < batch;

		// Otherwise a missing local record is removed only if its uid is above the last server
		// record's uid. Example: last server uid 100; a missing local uid 120 is removed, a
		// missing 80 is kept.
		String minKey = AndroidUtils.lastOfList(right).uid;
		long minUid = getMillis(minKey);
		String lowKey = AndroidUtils.lastOfList(left).uid;
		long lowUid = getMillis(lowKey);

		for (MessageRecord it : left) {
			if (!diff.rightIndex.containsKey(it.uid)) {
				long uid = getMillis(it.uid);
				if (hidden) {
					diff.removed.add(it);
				} else if (uid > minUid) {
					diff.removed.add(it);
				}
			} else {
				diff.commonKeys.add(it.uid);
			}
		}

		// A server-only record is added only if its uid is above the last local record's uid.
		for (MessageRecord it : right) {
			if (!diff.leftIndex.containsKey(it.uid)) {
				String key = it.uid;
				long uid = getMillis(key);
				if (uid > lowUid) {
					diff.added.add(it);
				}
			}
		}

		for (String it : diff.commonKeys) {
			if (!diff.leftIndex.get(it).equals(diff.rightIndex.get(it))) {
				diff.changed.add(it);
			}
		}
		return diff;
	}

	public static SyncDelta<MessageRecord> selectNewMessages(String folderName, List<MessageRecord> left, List<MessageRecord> right, Date date, UidIndex uidIndex,
			MessageDates uidDates, int resyncBatch) throws MessagingException {
		SyncDelta<MessageRecord> diff = new SyncDelta<MessageRecord>();

		// Without local records the first resyncBatch server records are added and nothing else is
		// computed.
		if (AndroidUtils.sizeOf(left) == 0) {
			int count = Math.min(resyncBatch, AndroidUtils.sizeOf(right));
			for (int i = 0; i < count; i++) {
				diff.added.add(right.get(i));
			}
			return diff;
		}

		OfflineMailboxMessageRepository imap = DependencyLocator.getInstance(OfflineMailboxMessageRepository.class);

		// Server records are mapped through ContactMapper.syncFolder and nulls are dropped, then
		// the repository returns the ones already stored for folderName. A record whose messageId
		// is in that set is skipped.
		List<String> messageIds = AppUtils.removeNulls(AndroidUtils.mapAll(right, ContactMapper.syncFolder));
		Set<String> uids = imap.findMessageIdsNoFolder(folderName, messageIds);

		int offset = 0;
		for (MessageRecord it : right) {
			if (uids.contains(it.messageId)) {
				continue;
			}

			// A record whose sent date is before date is skipped, and the third such record stops
			// the scan. Example: for right [n1, o1, o2, n2, o3, n4], where each o is older, n1 and
			// n2 are added and the loop ends at o3, so n4 is never checked. A null date on either
			// side means the record is added.
			Date date2 = uidDates.getSentDate2(uidIndex.indexOfUid(it.uid));
			if (date2 != null && date != null) {
				if (date2.before(date)) {
					offset += 1;
					int silentUidLimit = 3;
					if (offset == silentUidLimit) {
						break;
					}
					continue;
				}
			}

			diff.added.add(it);
		}
		return diff;
	}

	public static SyncDelta<MessageRecord> selectNewMessagesByUid(List<MessageRecord> left, List<MessageRecord> right, Date date, UidIndex uidIndex,
			FlagStore flagStore, MessageDates uidDates, int resyncBatch) throws MessagingException {
		SyncDelta<MessageRecord> diff = new SyncDelta<MessageRecord>();

		if (AndroidUtils.sizeOf(left) == 0) {
			int count = Math.min(resyncBatch, AndroidUtils.sizeOf(right));
			for (int i = 0; i < count; i++) {
				diff.added.add(right.get(i));
			}
			return diff;
		}

		// A local record whose uid uidIndex cannot find (index -1) is removed; these are the only
		// removals this variant reports.
		for (MessageRecord it : left) {
			int index = uidIndex.indexOfUid(it.uid);
			if (index == -1) {
				diff.removed.add(it);
			}
		}

		// flagStore reports which server uids already exist in the folder. Those are skipped, and
		// then the same older-date cutoff as in selectNewMessages applies.
		List<String> uids = AndroidUtils.mapAll(right, ContactMapper.syncValue);
		Set<String> stateUids = flagStore.filterPresent(uids);

		int offset = 0;
		for (MessageRecord it : right) {
			if (stateUids.contains(it.uid)) {
				continue;
			}

			Date date2 = uidDates.getSentDate2(uidIndex.indexOfUid(it.uid));
			if (date2 != null && date != null) {
				if (date2.before(date)) {
					offset += 1;
					int silentUidLimit = 3;
					if (offset == silentUidLimit) {
						break;
					}
					continue;
				}
			}

			diff.added.add(it);
		}

		return diff;
	}

	/**
	 * Unlike diffByUid, this reports every one-sided record without buffering. Example: left [a,
	 * b] and right [b, c] give removed [a] and added [c], plus changed [b] if the two b records
	 * differ in uid or flags.
	 */
	public static SyncDelta<MessageRecord> diffAll(List<MessageRecord> left, List<MessageRecord> right) {
		SyncDelta<MessageRecord> diff = new SyncDelta<MessageRecord>();

		diff.leftIndex = indexByUid(left);
		diff.rightIndex = indexByUid(right);

		for (MessageRecord it : left) {
			if (!diff.rightIndex.containsKey(it.uid)) {
				diff.removed.add(it);
			} else {
				diff.commonKeys.add(it.uid);
			}
		}

		for (MessageRecord it : right) {
			if (!diff.leftIndex.containsKey(it.uid)) {
				diff.added.add(it);
			}
		}

		for (String it : diff.commonKeys) {
			if (!diff.leftIndex.get(it).equals(diff.rightIndex.get(it))) {
				diff.changed.add(it);
			}
		}
		return diff;
	}
}
