/*
 * Holds message records for one folder view, indexed both by numeric uid and by the record's
 * string key, with both maps pointing at one shared entry. A cache built with a parent and thread
 * id is a per-thread cache: when a SEEN or FLAGGED change lands on one of its messages, it
 * recomputes the value across all its messages and writes it onto the parent's record for that
 * thread. The parent record is found by scanning for a matching threadId. trim empties everything
 * once more than MAX_ENTRIES records are held, instead of evicting individually.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.FlagsTrace;
import com.elmelia.poc.MessageRecord;
import com.elmelia.spam.ClassifyTarget;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.utils.AppUtils;

import java.util.Collection;
import java.util.Map;

import javax.mail.Flags;

public class FolderMessageCache {
	private static final int MAX_ENTRIES = 200;

	private static class CacheEntry {
		public int uid;
		public MessageRecord message;

		public CacheEntry() {
			MemoryTracker.track(this);
		}
	}

	private Map<Integer, CacheEntry> byUid;
	private Map<String, CacheEntry> byKey;
	/**
	 * Thread id of the parent's summary record; -1 for caches built without a parent.
	 */
	private int parentTid;
	private FolderMessageCache parent;
	private String name;

	public FolderMessageCache(String name) {
		MemoryTracker.track(this);

		byUid = AndroidUtils.newHashMap();
		byKey = AndroidUtils.newHashMap();
		parentTid = -1;

		// Label used only in flag trace lines; the hex hash code tells apart caches sharing the
		// same base name.
		this.name = name + "/" + AndroidUtils.toHexInt(hashCode());
	}

	private void removeEntry(CacheEntry e) {
		if (e == null) {
			return;
		}
		// Removes from both maps so the uid and key indexes stay in step.
		byUid.remove(e.uid);
		byKey.remove(e.message.getKey());
	}

	private Collection<CacheEntry> entries() {
		return byUid.values();
	}

	private MessageRecord entryMessage(CacheEntry e) {
		if (e == null) {
			return null;
		}
		return e.message;
	}

	private boolean hasParent() {
		return parent != null;
	}

	/**
	 * True if at least one held message has the flag; false for an empty cache.
	 */
	private boolean anyFlagSet(Flags.Flag flag) {
		boolean result = false;
		for (CacheEntry e : entries()) {
			result |= e.message.hasFlag(flag);
		}
		return result;
	}

	/**
	 * True only when every held message has the flag; an empty cache yields true.
	 */
	private boolean allFlagsSet(Flags.Flag flag) {
		boolean result = true;
		for (CacheEntry e : entries()) {
			result &= e.message.hasFlag(flag);
		}
		return result;
	}

	private void applyFlag(MessageRecord msg, Flags.Flag flag, boolean value) {
		if (msg == null) {
			return;
		}
		msg.setFlag(flag, value);
	}

	private void updateParentFlag(Flags.Flag flag, boolean value) {
		if (parent == null) {
			return;
		}

		FlagsTrace.trace("OfflineSessionCacheCache (%s). updateParentFlag. %s = %s, tid = %s",
                name,
				AppUtils.getFlagName(flag),
				value,
				parentTid);

		// Indenting around the parent lookup nests its trace output under this update; unindent in
		// finally keeps the depth balanced if the lookup throws.
		FlagsTrace.indent();
		try {
			// Linear scan returning the first record whose thread id matches; when no record
			// matches, applyFlag does nothing.
			MessageRecord msg = parent.findByTid(parentTid);
			applyFlag(msg, flag, value);
		} finally {
			FlagsTrace.unindent();
		}

	}

	public void addMessage(int uid, MessageRecord message) {
		CacheEntry e = new CacheEntry();
		e.uid = uid;
		e.message = message;
		// Both indexes receive the same entry, so a later removal by key also clears the uid slot.
		byUid.put(uid, e);
		byKey.put(message.getKey(), e);
	}

	public void clear() {
		byUid.clear();
		byKey.clear();
	}

	/**
	 * The strings are looked up as record keys; keys not present are skipped by removeEntry's null
	 * check.
	 */
	public void removeKeys(String[] uids) {
		for (String uid : uids) {
			CacheEntry e = byKey.get(uid);
			removeEntry(e);
		}
	}

	public MessageRecord getByUid(int uid) {
		CacheEntry e = byUid.get(uid);
		if (e == null) {
			return null;
		}
		return e.message;
	}

	public MessageRecord getByKey(String key) {
		CacheEntry e = byKey.get(key);
		return entryMessage(e);
	}

	public MessageRecord findByTid(int tid) {
		for (CacheEntry e : entries()) {
			MessageRecord m = e.message;
			if (m.threadInfo.threadId == tid) {
				return m;
			}
		}
		return null;
	}

	public int getUidByKey(String key) {
		// The key must be present: a missing key makes get return null and the field access throws
		// NullPointerException.
		return byKey.get(key).uid;
	}

	public void trim() {
		// Clears everything rather than evicting: with MAX_ENTRIES 200, the 201st record triggers
		// a full clear on the next trim.
		if (byUid.size() > MAX_ENTRIES) {
			clear();
		}
	}

	public void updateFlag(String key, Flags.Flag flag, boolean value) {
		FlagsTrace.trace("OfflineSessionCacheCache (%s). updateFlag. %s = %s, uid = %s",
                name,
				AppUtils.getFlagName(flag),
				value,
				key);

		FlagsTrace.indent();
		try {
			MessageRecord msg = getByKey(key);
			if (msg == null) {
				return;
			}

			applyFlag(msg, flag, value);

			// A thread counts as seen only when all its messages are; flagged when any one is.
			if (flag == Flags.Flag.SEEN) {
				// Example: if a thread cache holds three messages and two are seen, marking the
				// third unseen writes SEEN false to the parent's thread record.
				if (hasParent()) {
					updateParentFlag(flag, allFlagsSet(flag));
				}
			} else if (flag == Flags.Flag.FLAGGED) {
				if (hasParent()) {
					updateParentFlag(flag, anyFlagSet(flag));
				}
			} else if (flag == Flags.Flag.ANSWERED) {
				// do nothing
			}
		} finally {
			FlagsTrace.unindent();
		}
	}


	public void updateSnippet2(String key, String value) {
		MessageRecord msg = getByKey(key);
		if (msg == null) {
			return;
		}
		
		msg.extraInfo = value;
		Track.me("Snippet", "OfflineSessionCacheCache / updateSnippet() / snippet = '%s'", value);
	}

    public void updateSpam(String key, ClassifyTarget target, SpamVerdict verdict) {
        MessageRecord m = getByKey(key);
        if (m == null)
            return;
        SpamClassifier.setResult(m, target, verdict);
    }

	public void updateLabel(String key, String value) {
		MessageRecord msg = getByKey(key);
		if (msg == null) {
			return;
		}
		
		msg.subject = value;
	}

	/**
	 * Builds a thread cache whose flag changes roll up to the record with thread id tid in
	 * parentCache.
	 */
	public FolderMessageCache(String name, int tid, FolderMessageCache parentCache) {
		this(name);
		this.parentTid = tid;
		this.parent = parentCache;
	}
}
