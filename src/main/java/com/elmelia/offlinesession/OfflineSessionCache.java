/*
 * Holds one folder's records in a plain cache plus a small set of per-thread caches. A thread id
 * of -1 selects the plain cache; any other id gets or creates a thread cache whose parent is the
 * plain cache, so seen and flagged changes inside a thread roll up to its summary record. Snippet,
 * label, flag and spam updates go to the plain cache or to whichever thread cache holds the key,
 * depending on conversationMode. Preference changes, mbox imports and completion events all clear
 * every cache, and all public methods lock this object.
 */
package com.elmelia.offlinesession;

import app.events.IntPairEvent;

import com.elmelia.ChangeListener3;
import com.elmelia.Completion;
import com.elmelia.FlagsTrace;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mbox.MboxImportListener;
import com.elmelia.poc.MessageRecord;
import com.elmelia.preferences.Preferences;
import com.elmelia.spam.ClassifyTarget;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.diagnostics.MemoryTracker;

import java.util.HashMap;

import javax.mail.Flags;

public class OfflineSessionCache {
	private FolderMessageCache normalCache;
	private HashMap<Integer, FolderMessageCache> conversationCaches;
	private IntPairEvent eventBus;
	private EventBus2 listenerBus;
	private boolean conversationMode;

	public OfflineSessionCache(IntPairEvent eventBus) {
		MemoryTracker.track(this);

		normalCache = new FolderMessageCache("normal");
		conversationCaches = new HashMap<Integer, FolderMessageCache>();
		listenerBus = new EventBus2();

		this.eventBus = eventBus;
		// Without an event bus no listeners are attached and conversationMode stays false.
		if (eventBus != null) {
			registerListeners();
			setConversationMode(Preferences.getCurrent().isConversationMode);
		}
	}

	private void registerListeners() {
		eventBus.subscribe(listenerBus, new StringPairListener() {
			@Override
			public void onPair(String key, String value) {
				updateSnippet(key, value);

			}
		});
		eventBus.subscribe(listenerBus, new StringPairHandler() {
			@Override
			public void onSubjectChanged(String key, String value) {
				updateLabel(key, value);

			}
		});
		eventBus.subscribe(listenerBus, new ChangeListener3() {
			@Override
			public void onChanged() {
				Preferences preferences = Preferences.getCopy();
				setConversationMode(preferences.isConversationMode);
			}
		});
		eventBus.subscribe(listenerBus, new MboxImportListener() {
			@Override
			public void call() {
				clearAll();
			}
		});
		eventBus.subscribe(listenerBus, new Completion() {
			@Override
			public void onComplete() {
				clearAll();
			}
		});
	}

	// A thread id of -1 selects the plain (non-conversation) cache.
	private FolderMessageCache selectCache(int tid) {
		return tid == -1 ? normalCache : getConversationCache(tid);
	}

	private FolderMessageCache getConversationCache(int tid) {
		FolderMessageCache result = conversationCaches.get(tid);
		if (result == null) {
			result = new FolderMessageCache("conversation", tid, normalCache);
			// The map is cleared when it already holds more than three caches, so at most four
			// thread caches exist: a fifth thread id empties the map and leaves only itself.
			if (conversationCaches.size() > 3) {
				conversationCaches.clear();
			}
			conversationCaches.put(tid, result);
		}
		return result;
	}

	private FolderMessageCache findCacheContaining(String key) {
		// Returns the first thread cache holding the key; HashMap order decides which one if
		// several do.
		for (FolderMessageCache c : conversationCaches.values()) {
			if (c.getByKey(key) != null) {
				return c;
			}
		}
		return null;
	}

	private void updateFlagIn(FolderMessageCache cache, String key, Flags.Flag flag, boolean value) {
		cache.updateFlag(key, flag, value);
	}

	synchronized public void addMessage(int tid, int uid, MessageRecord message) {
		selectCache(tid).addMessage(uid, message);
	}

	synchronized public void clearAll() {
		normalCache.clear();
		conversationCaches.clear();
	}

	synchronized public void removeMessages(String[] uids) {
		// Uids are removed from the plain cache and from every thread cache.
		normalCache.removeKeys(uids);
		for (FolderMessageCache c : conversationCaches.values()) {
			c.removeKeys(uids);
		}
	}

	synchronized public MessageRecord getMessageByUid(int tid, int uid) {
		return selectCache(tid).getByUid(uid);
	}

	synchronized public MessageRecord getMessageByKey(int tid, String key) {
		return selectCache(tid).getByKey(key);
	}

	synchronized public int getUidByKey(int tid, String key) {
		return selectCache(tid).getUidByKey(key);
	}

	synchronized public void trimCache() {
		// Only the plain cache is trimmed; thread caches are bounded by their count instead.
		normalCache.trim();
	}

	public void setConversationMode(boolean enabled) {
		synchronized (this) {
			// Switching modes clears every cache first, so no record cached under the old mode
			// survives.
			clearAll();
			conversationMode = enabled;
		}
	}

	public void updateSnippet(String key, String value) {
		synchronized (this) {
			// The plain cache is always updated; the thread copy only in conversation mode.
			this.normalCache.updateSnippet2(key, value);
			if (this.conversationMode) {
				FolderMessageCache c = findCacheContaining(key);
				if (c != null) {
					c.updateSnippet2(key, value);
				}
			}
		}
	}

	public void updateLabel(String key, String value) {
		synchronized (this) {
			this.normalCache.updateLabel(key, value);
			if (this.conversationMode) {
				FolderMessageCache c = findCacheContaining(key);
				if (c != null) {
					c.updateLabel(key, value);
				}
			}
		}
	}

	synchronized public void updateFlag(String key, Flags.Flag flag, boolean value) {
		if (FlagsTrace.isEnabled()) {
            FlagsTrace.trace("OfflineSessionCache (%s). updateFlag. %s = %s, %s, conversationMode = %s",
                    AppUtils.hashString(this),
					AppUtils.getFlagName(flag),
					value,
					key,
					conversationMode);
		}
		FlagsTrace.indent();

		try {
			if (this.conversationMode) {
				// In conversation mode ANSWERED is also written to the plain cache, since thread
				// caches do not roll it up to the parent.
				if (flag == Flags.Flag.ANSWERED) {
					this.normalCache.updateFlag(key, flag, value);
				}
				FolderMessageCache c = findCacheContaining(key);
				if (c != null) {
					this.updateFlagIn(c, key, flag, value);
				} else {
					this.updateFlagIn(this.normalCache, key, flag, value);
				}
			} else {
				this.updateFlagIn(this.normalCache, key, flag, value);
			}
		} finally {
			FlagsTrace.unindent();
		}
	}

    synchronized public void updateSpam(String key, ClassifyTarget target, SpamVerdict verdict) {
        if (this.conversationMode) {
            // Same routing as updateFlag, without the ANSWERED special case.
            FolderMessageCache c = findCacheContaining(key);
            if (c != null) {
                c.updateSpam(key, target, verdict);
            } else {
                this.normalCache.updateSpam(key, target, verdict);
            }
        } else {
            this.normalCache.updateSpam(key, target, verdict);
        }
    }

}
