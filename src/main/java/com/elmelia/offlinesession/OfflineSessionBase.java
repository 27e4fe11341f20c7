/*
 * Base for an account's offline mail channel. The constructor fixes the account address, a
 * one-element accounts array, the event bus and the account's shared MessageCacheStore. Folder
 * flag and spam updates are applied twice, to the folder's OfflineSessionCache through the
 * per-folder registry and to the account-wide message store, so both views agree. The remaining
 * predicates classify the account by protocol through ProtocolNames on normalizedEmail, or
 * classify folders through FolderUtils.
 */
package com.elmelia.offlinesession;

import app.events.IntPairEvent;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.FlagsTrace;
import com.elmelia.ProtocolNames;
import com.elmelia.filter.Filter2;
import com.elmelia.filter.SortMode;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.offlinecache.DisconnectedSession;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.Channel;
import com.elmelia.second.MailSession;
import com.elmelia.spam.ClassifyTarget;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.utils.AppUtils;

import java.util.List;

import javax.mail.Flags;

public abstract class OfflineSessionBase extends Channel {

	/**
	 * Account address; also the key for the shared message store and for filter lookups.
	 */
	protected String account3;

	private String currentFolder;

    protected MessageCacheStore messageStore;
	/**
	 * Per-folder caches, created on first use by getMessageStore.
	 */
	protected OfflineSessionCacheRegistry cache = new OfflineSessionCacheRegistry();

	protected IntPairEvent eventBus;

	protected String[] accounts;

	public OfflineSessionBase(AccountModel _a, ProviderSettings providerSettings) {
		super(_a, providerSettings);

		normalizedEmail = MailUtils.encodeText(_a.email);
        // The accounts array holds exactly one element, the same address stored in account3.
        accounts = new String[]{account3 = _a.email};

		eventBus = DependencyLocator.getInstance(IntPairEvent.class);
        // Stores are shared per account, so channels for the same address use one
        // MessageCacheStore.
        messageStore = MessageStoreRegistry.getStore(account3);
	}

	protected SortMode getFilter(String folder) {
		return AppUtils.getFilter(account3, folder);
	}

	protected boolean isCacheEnabled() {
		return ProtocolNames.isImap(normalizedEmail);
	}

	/**
	 * System folders are never synced; other folders are synced unless isExcluded says otherwise.
	 */
	protected boolean isSyncable(String folder) {
		if (FolderUtils.isSystemFolder(folder))
			return false;

		boolean excluded = isExcluded(folder);
		return !excluded;
	}

	protected boolean isExcluded(String folder) {
		// When isDisabled holds, every folder counts as excluded.
		if (isDisabled())
			return true;
		return FolderUtils.isHiddenFolderByModel(account3, folder);
	}
	
	protected boolean isOfflineCached(MailSession session) {
		return AppUtils.isInstanceUnwrapped(session, DisconnectedSession.class);
	}

	protected boolean isDisabled() {
		return ProtocolNames.isPop3(normalizedEmail);
	}

	protected boolean isPending() {
		return ProtocolNames.isTest(normalizedEmail);
	}

	protected boolean isSameAccount(String account) {
		return StringUtils.equalsIgnoreCase(this.account3, account);
	}

	public void setFolder(String folder) {
        currentFolder = folder;
	}

	protected boolean isActive() {
		return ProtocolNames.isWebDav(normalizedEmail);
	}

	/**
	 * Each uid is updated in the folder cache and in the account store; trace indentation is
	 * undone in finally even if an update throws.
	 */
	protected void handleFlagUpdate(String folder, String[] uids, Flags.Flag flag, boolean value) {
		FlagsTrace.traceValues("Offline session. handleCacheUpdateFlagRequest", account3, folder, uids, flag, value);
		FlagsTrace.indent();

		try {
			OfflineSessionCache cache = getMessageStore(folder);
			for (int i = 0; i < uids.length; i++) {
				cache.updateFlag(uids[i], flag, value);
                messageStore.updateFlag(uids[i], flag, value);
			}
		} finally {
			FlagsTrace.unindent();
		}
	}

	protected void onFlagUpdate(String folder, String[] uids, Flags.Flag flag, boolean value) {
		FlagsTrace.traceValues("OnCacheUpdateFlagRequest", account3, folder, uids, flag, value);
		FlagsTrace.indent();

		try {
			// Only broadcasts the change to FlagsChangeListener subscribers; no cache is touched
			// here.
			eventBus.getDispatcher(FlagsChangeListener.class).onFlagsChanged(account3, folder, uids, flag, value);
		} finally {
			FlagsTrace.unindent();
		}
	}

    protected void handleSpamUpdate(String folder, List<String> pendingIds, ClassifyTarget target, SpamVerdict result) {
        OfflineSessionCache cache = getMessageStore(folder);
        for (String uid : pendingIds) {
            cache.updateSpam(uid, target, result);
            messageStore.updateSpam(uid, target, result);
        }
    }

	protected void resetFolder(String folder) {
		OfflineSessionCache cache = getMessageStore(folder);
		cache.clearAll();
	}

	protected boolean isConnected() {
		return ProtocolNames.isEws(normalizedEmail);
	}

	/**
	 * Returns the folder's OfflineSessionCache, creating it on first request.
	 */
	protected OfflineSessionCache getMessageStore(String folder) {
		return cache.getCache(folder);
	}

	protected Filter2 getFolderFilter(String folder) {
		return AppUtils.getFilterFor(account3, folder);
	}
}
