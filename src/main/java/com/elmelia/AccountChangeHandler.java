/*
 * Purges everything kept for one account when an account-change event arrives. The constructor
 * fetches each cache and store from DependencyLocator, then registers a StringCallback on its own
 * EventBus2 through the IntPairEvent service. Each value the callback receives is treated as the
 * account key and passed to onAccountChanged. That method removes the key's entries from
 * bookmarks, folder options, filter params, rules, preferences, message stores, sessions, threads,
 * recents and folders.
 */
package com.elmelia;

import app.events.IntPairEvent;

import com.jalnetor.fast.prototype.nav.customization.FoldersCache;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.FolderOptionsCache;
import com.elmelia.offlinesession.MessageStoreRegistry;
import com.elmelia.preferences.AccountPreferencesCache;
import com.elmelia.rules.RuleCache;
import com.elmelia.second.SessionMap;
import com.elmelia.threading.ThreadDao;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.dependency.DependencyLocator;

public class AccountChangeHandler {
	private EventBus2 eventBus;
	private IntPairEvent service;
	private FolderOptionsCache accountsModel;
	private BookmarkCache settingsModel;
	private RuleCache rulesService;
	private AccountPreferencesCache preferencesService;
	private SessionMap secondService;
	private ThreadDao threadingService;

	public AccountChangeHandler() {
		eventBus = new EventBus2();
		service = DependencyLocator.getInstance3(IntPairEvent.class);
		accountsModel = DependencyLocator.getInstance3(FolderOptionsCache.class);
		settingsModel = DependencyLocator.getInstance3(BookmarkCache.class);
		rulesService = DependencyLocator.getInstance3(RuleCache.class);
		preferencesService = DependencyLocator.getInstance3(AccountPreferencesCache.class);
		secondService = DependencyLocator.getInstance3(SessionMap.class);
		threadingService = DependencyLocator.getInstance3(ThreadDao.class);
		// Runs last, so every field the callback reaches through onAccountChanged is already
		// assigned.
		subscribe();
	}

	private void subscribe() {
		service.subscribe(eventBus, new StringCallback() {
			@Override
			public void onValue(String account) {
				onAccountChanged(account);
			}
		});
	}

	/**
	 * Protected so a subclass can extend the purge; every removal uses the same string key.
	 */
	protected void onAccountChanged(String account) {
		settingsModel.deleteByEmail(account);
		accountsModel.removeAccount(account);
		AppUtils.getFilterManager().removeParams(account);

		rulesService.removeByEmail(account);
		preferencesService.removeAccountPreferences(account);
		MessageStoreRegistry.removeStore(account);
		secondService.remove(account);
		threadingService.deleteByEmail(account);
		AppUtils.getRecentCache().clear(account);
		FoldersCache.clearAccount(account);
	}
}
