/*
 * Caches one Filter2 per account, folder path and search flag, built lazily from the mail-filter
 * store, the sort-mode store and the current preferences. Reads go through getParamsCached. The
 * save methods swap the cached entry for an edited clone with a fresh id, then persist the changed
 * part. Every map access runs under this object's lock.
 */
package com.elmelia.filter;

import com.jalnetor.commons.Ids;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import java.util.Iterator;
import java.util.Map;

public class VirtualFolderParamsCache {
	/**
	 * Cache key; equals and hashCode both go through ReflectionUtils, so the pair stays consistent
	 * as HashMap requires.
	 */
	public static class ParamsKey {
		public String account;
		public String folder;
		public boolean flag;

		@Override
		public boolean equals(Object o) {
			return ReflectionUtils.fieldsEqual(this, o);
		}

		@Override
		public int hashCode() {
			return ReflectionUtils.fieldsHashCode(this);
		}
	}

	private Map<ParamsKey, Filter2> paramsByKey;

	private MailFilterDao folderStore;
	/**
	 * Going by their types, folderStore holds mail filters and filterStore holds sort modes.
	 */
	private SortModeDao filterStore;

	public VirtualFolderParamsCache() {
		paramsByKey = AndroidUtils.newHashMap();

		folderStore = DependencyLocator.getInstance3(MailFilterDao.class);
		filterStore = DependencyLocator.getInstance3(SortModeDao.class);
	}

	/**
	 * Loads the entry if it is absent, then stores a clone under the same key. Objects already
	 * handed to callers keep their old values, and the returned copy is the one to edit.
	 */
	private Filter2 storeParams(String account, String path, boolean searchMode) {
		Filter2 filterParams = (Filter2) getParamsCached(account, path, searchMode).clone();

		ParamsKey key = makeKey(account, path, searchMode);
		paramsByKey.put(key, filterParams);

		return filterParams;
	}

	private ParamsKey makeKey(String account, String path, boolean searchMode) {
		ParamsKey key = new ParamsKey();
		key.account = account;
		key.folder = path;
		key.flag = searchMode;
		return key;
	}

	/**
	 * Builds a new entry each time. The two showSent flags are a snapshot of the preferences at
	 * load time.
	 */
	private Filter2 loadParams(String account, String path, boolean searchMode) {
		Preferences preferences = Preferences.getCurrent();

		Filter2 params = new Filter2();
		params.id = Ids.newId();

		params.mailFilter = folderStore.findByEmailAndPath(account, path);
		// filter and mailFilter start as the same object; saveFolderParams keeps them that way.
		params.filter = params.mailFilter;
		params.sortMode = filterStore.findByEmailPathAndMode(account, path, searchMode);
		params.showSentInConversations = preferences.showSentInConversations;
		params.showSentHavingReports = preferences.showSentHavingReports;

		// Checked first so toDebugString runs only when tracing is on.
		if (Track.isEnabled("Filter")) {
			trace("load(%s, %s) -> %s", account, path, AppUtils.toDebugString(params.mailFilter));
		}

		return params;
	}

	private static void trace(String s, Object... args) {
		if (Track.isDisabled("Filter")) {
			return;
		}

		Track.me("Filter", "[VirtualFolderParamsCache] " + s, args);
	}

	public synchronized Filter2 getParams(String account, String path) {
		return getParamsCached(account, path, false);
	}

	/**
	 * Two calls with ("a", "Inbox", false) load once and return the same instance until a save
	 * replaces it.
	 */
	public synchronized Filter2 getParamsCached(String account, String path, boolean searchMode) {
		ParamsKey key = makeKey(account, path, searchMode);

		if (!paramsByKey.containsKey(key)) {
			Filter2 filterParams = loadParams(account, path, searchMode);
			paramsByKey.put(key, filterParams);
		}

		Filter2 params = paramsByKey.get(key);

		if (Track.isEnabled("Filter")) {
			trace("get(%s, %s) -> %s", account, path, AppUtils.toDebugString(params.mailFilter));
		}

		return params;
	}

	/**
	 * Only the non-search entry is updated. The search-mode entry for the same folder is dropped,
	 * so its next read reloads the new filter from the store.
	 */
	public void saveFolderParams(MailFilter mailFilter) {
		synchronized (this) {
			Filter2 params = storeParams(mailFilter.email, mailFilter.path, false);
			params.id = Ids.newId();
			params.mailFilter = mailFilter;
			params.filter = mailFilter;

			folderStore.save(mailFilter);
			paramsByKey.remove(makeKey(mailFilter.email, mailFilter.path, true));
		}

		// Runs after the lock is released.
		TrackingOperations.afterVirtualFolderChange2(mailFilter.email, mailFilter.path);
	}

	/**
	 * The entry updated here follows sortMode.searchMode, and no other entry is dropped.
	 */
	public synchronized void saveFilterParams(SortMode sortMode) {
		Filter2 params = storeParams(sortMode.email, sortMode.path, sortMode.searchMode);
		params.id = Ids.newId();
		params.sortMode = sortMode;

		filterStore.save(sortMode);
	}

	public synchronized void removeParams(String account) {
		// The cache is keyed by ParamsKey, so drop every entry of this account
		Iterator<ParamsKey> keys = paramsByKey.keySet().iterator();
		while (keys.hasNext()) {
			String keyAccount = keys.next().account;
			// Null-safe match, so a null account removes entries whose key account is null.
			if (keyAccount == null ? account == null : keyAccount.equals(account)) {
				keys.remove();
			}
		}

		folderStore.deleteByEmail(account);
		filterStore.deleteByEmail(account);
	}
}
