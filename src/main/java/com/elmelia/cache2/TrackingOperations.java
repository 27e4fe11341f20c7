package com.elmelia.cache2;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.GlobalEventBus;
import com.elmelia.PairKey;
import com.elmelia.dependency.Ioc;
import com.elmelia.models.OnFolderContentChangedListener;
import com.elmelia.poc.MessageFlagsRow;
import com.elmelia.poc.MessageRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.mail.Flags;

/**
 * Row trackings by key (a key string, a record or any other object standing for a row), held
 * weakly so they go with the last key that refers to them, and the hooks that keep them and the
 * folder views current after user and sync changes. A change invalidates the folder: listeners of
 * OnFolderContentChangedListener on the GlobalEventBus re-read it.
 * Callers hold FolderCounter.lock around changes that must be seen together.
 */
public class TrackingOperations {
	private static final Map<Object, RowTracking> trackings = new WeakHashMap<Object, RowTracking>();
	private static final Map<String, String> noTrackingReasons = new HashMap<String, String>();
	/**
	 * Keys given to register (SpamAutoMover's row ids, under FolderCounter.lock), held weakly: a key
	 * stays while the move it was handed to holds it.
	 */
	private static final Map<Object, RowTracking> registered = new WeakHashMap<Object, RowTracking>();

	public static void track(Object key, RowTracking tracking) {
		if (key == null || tracking == null) {
			return;
		}
		synchronized (trackings) {
			trackings.put(key, tracking);
		}
	}

	public static RowTracking getTracking(Object key) {
		if (key == null) {
			return null;
		}
		synchronized (trackings) {
			return trackings.get(key);
		}
	}

	public static RowTracking getTracking(MessageRecord record) {
		RowTracking t = getTracking((Object) record);
		if (t == null && record != null) {
			t = getTracking(record.getKey());
		}
		return t;
	}

	public static void register(Object key, RowTracking tracking) {
		track(key, tracking);
		registered.put(key, tracking);
	}

	public static boolean isRegistered(Object key) {
		return registered.containsKey(key);
	}

	public static void registerRow(Object key, RowTracking tracking) {
		track(key, tracking);
	}

	public static void registerTracking(Object key, RowTracking tracking) {
		track(key, tracking);
	}

	public static void trackRow(Object key, RowTracking tracking) {
		track(key, tracking);
	}

	public static void updateTracking(Object key, RowTracking tracking) {
		track(key, tracking);
	}

	public static void setRowTracking(Object key, RowTracking tracking) {
		track(key, tracking);
	}

	public static void setTracking(MessageRecord record, RowTracking tracking) {
		track(record, tracking);
		track(record.getKey(), tracking);
	}

	public static void trackRecord(MessageRecord record, RowTracking tracking) {
		setTracking(record, tracking);
	}

	/**
	 * Gives to the tracking of from, if it has one.
	 */
	public static void copyTracking(Object to, Object from) {
		RowTracking t = from instanceof MessageRecord ? getTracking((MessageRecord) from) : getTracking(from);
		track(to, t);
	}

	/**
	 * Index-aligned: to[i] gets the tracking of from[i].
	 */
	public static void copyTrackings(String[] from, String[] to) {
		if (from == null || to == null) {
			return;
		}
		for (int i = 0; i < from.length && i < to.length; i++) {
			copyTracking(to[i], from[i]);
		}
	}

	private static void attachRecordTrackings(List<MessageRecord> records) {
		for (MessageRecord r : records) {
			setTracking(r, new RowTracking(r));
		}
	}

	/**
	 * Sync records get the tracking of their stored row, made from their flags when the row has
	 * none yet, and are registered under themselves so copyTracking finds it.
	 */
	public static void attachFlagTrackings(List<com.elmelia.sync.MessageRecord> records) {
		for (com.elmelia.sync.MessageRecord r : records) {
			String key = PairKey.joinWithInt(PairKey.KIND_ONE, r.dbId);
			RowTracking t = getTracking(key);
			if (t == null) {
				t = new RowTracking(key, -1, r.flags.contains(Flags.Flag.SEEN), r.flags.contains(Flags.Flag.FLAGGED), r.flags.contains(Flags.Flag.ANSWERED));
				track(key, t);
			}
			track(r, t);
		}
	}

	public static void attachSyncTrackings(List<MessageRecord> records) {
		attachRecordTrackings(records);
	}

	public static void attachTrackings(List<MessageFlagsRow> rows) {
		for (MessageFlagsRow r : rows) {
			RowTracking t = new RowTracking(r);
			track(r, t);
			track(t.key, t);
		}
	}

	/**
	 * The rows are marked deleted before they are removed, so cached views skip them.
	 */
	public static void trackDeleting(List<MessageFlagsRow> rows) {
		for (MessageFlagsRow r : rows) {
			RowTracking t = getTracking(r);
			if (t == null) {
				t = getTracking(PairKey.joinWithInt(PairKey.KIND_ONE, r.id));
			}
			if (t != null) {
				t.setDeleted(true);
			}
		}
	}

	/**
	 * Rows under this uid are not tracked; the reason is kept for diagnostics.
	 */
	public static void setNoTrackingReason(String uid, String reason) {
		synchronized (trackings) {
			trackings.remove(uid);
			noTrackingReasons.put(uid, reason);
		}
	}

	/**
	 * Logs when the caller does not hold FolderCounter.lock.
	 */
	public static void checkLock() {
		if (!Thread.holdsLock(FolderCounter.lock)) {
			Track.me("Tracking", "checkLock: FolderCounter.lock is not held");
		}
	}

	/**
	 * The folder's counters and lists are stale and are read again.
	 */
	public static void invalidate2(String account, String folder) {
		Track.me("Tracking", "invalidate(%s, %s)", account, folder);
		Ioc.get(GlobalEventBus.class).fire(OnFolderContentChangedListener.class).onFolderContentChanged();
	}

	public static void invalidateAll2() {
		invalidate2(null, null);
	}

	public static void afterAddBySync2(String account, String folder, List<MessageRecord> records) {
		attachRecordTrackings(records);
		invalidate2(account, folder);
	}

	public static void trackAdded(String account, String folder, List<MessageRecord> records) {
		afterAddBySync2(account, folder, records);
	}

	public static void afterUpdateFlagsBySync22(String account, String folder, List<MessageRecord> records) {
		afterAddBySync2(account, folder, records);
	}

	public static void trackFlagsUpdated(String account, String folder, List<MessageRecord> records) {
		afterAddBySync2(account, folder, records);
	}

	public static void afterDeleteBySync22(String account, String folder, List<MessageFlagsRow> rows) {
		trackDeleting(rows);
		invalidate2(account, folder);
	}

	public static void trackDeleted(String account, String folder, List<MessageFlagsRow> rows) {
		afterDeleteBySync22(account, folder, rows);
	}

	public static void afterDeleteBySync3(String account, String folder, List<com.elmelia.sync.MessageRecord> records) {
		for (com.elmelia.sync.MessageRecord r : records) {
			RowTracking t = getTracking(PairKey.joinWithInt(PairKey.KIND_ONE, r.dbId));
			if (t != null) {
				t.setDeleted(true);
			}
		}
		invalidate2(account, folder);
	}

	/**
	 * uids are row keys (strings) or anything else a tracking was registered under.
	 */
	public static void afterDeleteByUser2(String account, String folder, List<?> uids) {
		for (Object uid : uids) {
			RowTracking t = getTracking(uid);
			if (t != null) {
				t.setDeleted(true);
			}
		}
		invalidate2(account, folder);
	}

	public static void afterMoveTo2(String account, String folder, List<?> uids) {
		invalidate2(account, folder);
	}

	public static void afterMovePop32(String account, String sourceFolder, String targetFolder, String[] uids) {
		invalidate2(account, sourceFolder);
		invalidate2(account, targetFolder);
	}

	public static void afterCancelMove2(String account, String folder) {
		invalidate2(account, folder);
	}

	public static void afterUpdateFlagsByUser2(String account, String folder, String uid, Flags.Flag flag, boolean value) {
		applyFlag(getTracking(uid), flag, value);
		invalidate2(account, folder);
	}

	public static void afterUpdateFlagsByUser2(String account, String folder, PairKey key, Flags.Flag flag, boolean value) {
		RowTracking t = getTracking(key);
		if (t == null) {
			t = getTracking(key.key);
		}
		applyFlag(t, flag, value);
		invalidate2(account, folder);
	}

	public static void afterUpdateFlagsByUserInSent2(String[] uids, Flags.Flag flag, boolean value) {
		for (String uid : uids) {
			applyFlag(getTracking(uid), flag, value);
		}
		invalidateAll2();
	}

	private static void applyFlag(RowTracking t, Flags.Flag flag, boolean value) {
		if (t == null) {
			return;
		}
		if (flag == Flags.Flag.SEEN) {
			t.setSeen(value);
		} else if (flag == Flags.Flag.FLAGGED) {
			t.setFlagged(value);
		} else if (flag == Flags.Flag.ANSWERED) {
			t.setAnswered(value);
		} else if (flag == Flags.Flag.DELETED) {
			t.setDeleted(value);
		}
	}

	public static void afterDispositionsAdded2(String account, String folder) {
		invalidate2(account, folder);
	}

	public static void afterFolderOptionsChanged2(String account, String folder) {
		invalidate2(account, folder);
	}

	public static void afterVirtualFolderChange2(String account, String folder) {
		invalidate2(account, folder);
	}

	public static void afterMboxImport(String account, String folder) {
		invalidate2(account, folder);
	}
}
