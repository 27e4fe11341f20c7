/*
 * Keeps one MessagesWithoutContentLoader per account; a LoadingCache creates it on first request,
 * and an account event drops it. The constructor registers three listeners on the IntPairEvent
 * bus: a string event invalidates that account's loader, a partial-download event queues the
 * message on the account's loader, and a string-pair event removes a message by loader id.
 */
package com.elmelia.models;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.StringCallback;
import com.elmelia.cache.LoadingCache;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.FolderUtils;
import com.elmelia.partial.PartialDownloadListener;
import com.elmelia.partial.StringPairListener;

import java.util.Date;

public class PartialDraftCache {
	private LoadingCache<String, MessagesWithoutContentLoader> cache = new LoadingCache<String, MessagesWithoutContentLoader>() {
		@Override
		protected MessagesWithoutContentLoader create(String key) {
			return new MessagesWithoutContentLoader(key);
		}
	};

	private EventBus2 events = new EventBus2();
	private IntPairEvent eventBus = DependencyLocator.getInstance3(IntPairEvent.class);

	public PartialDraftCache() {
		subscribe();
	}

	private void subscribe() {
		eventBus.addListener(events, new StringCallback() {
			@Override
			public void onValue(String account) {
				// Only the cache entry is dropped, so the next get for this account builds a fresh
				// loader.
				invalidate(account);
			}
		});

		eventBus.addListener(events, new PartialDownloadListener() {
			@Override
			public void onPartialReceived(String account, String folder, String uid, Date sortKey) {
				if (FolderUtils.isLocalOrSpecialFolder(folder)) {
					return;
				}

				// Goes through the instance DependencyLocator returns and creates the account's
				// loader if none exists yet.
				getFor(account).addMessageAsync(folder, uid, sortKey);
			}
		});

		eventBus.addListener(events, new StringPairListener() {
			@Override
			public void onEntry(String email, String loaderId) {
				MessagesWithoutContentLoader loader = getFor(email);
				loader.removeMessage(loaderId);
			}
		});
	}

	/**
	 * Static shortcut to the PartialDraftCache that DependencyLocator returns; like get, it
	 * creates the loader on first use.
	 */
	public static MessagesWithoutContentLoader getFor(String email) {
		return DependencyLocator.getInstance3(PartialDraftCache.class).get(email);
	}

	public MessagesWithoutContentLoader get(String email) {
		return cache.getOrLoad(email);
	}

	protected void invalidate(String account) {
		cache.remove(account);
	}
}
