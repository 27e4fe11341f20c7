/*
 * Base class for offline command objects. The constructor copies the account, a one-element
 * accounts array and several collaborators out of an OfflineSession, and takes the rest from
 * DependencyLocator. Subclasses then work through the protected helpers. These forward either to
 * the session (display refresh, flag and spam updates, message resolution, channels) or to
 * FolderUtils, ProtocolNames and AppUtils with the stored account. The collaborators are copied
 * once at construction. getInnerSession is the exception: it reads session.innerSession on every
 * call, so a session set later through setInnerSession is still seen.
 */
package com.elmelia.offlinesession;

import app.events.IntPairEvent;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.MessageCleaner;
import com.elmelia.ProtocolNames;
import com.elmelia.ThreadKind;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.filter.Filter2;
import com.elmelia.filter.SortMode;
import com.elmelia.mail.FolderUtils;
import com.elmelia.offlinecache.DisconnectedSession;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.poc.AccountTypes;
import com.elmelia.second.MailSession;
import com.elmelia.second.OfflineMessages;
import com.elmelia.second.LocalFoldersProvider;
import com.elmelia.spam.ClassifyTarget;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.background.TaskScheduler;
import com.elmelia.sync.AccountSyncer;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.dependency.DependencyLocator;

import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class OfflineCommand {

	protected String[] accounts;
	/**
	 * Assigned from session.normalizedEmail; every ProtocolNames check in this class reads this
	 * value.
	 */
	protected String folder;

	protected OfflineSession session;
	protected String account;
	protected OfflineMailboxMessageRepository pocManager;
	protected MessageCleaner prefs;
	protected IntPairEvent clientFactory;
	protected OfflineSessionCacheRegistry lookupCache;
	protected OfflineMessages requestQueue;
	protected LocalFoldersProvider folderSession;
	protected AccountSyncer mailboxSync;
	protected TaskScheduler backgroundService;

	public OfflineCommand(OfflineSession offlineSession) {
		session = offlineSession;

		account = session.account3;
		// Single-element array, so helpers that need an account list see only this command's
		// account.
		accounts = new String[] { account };

		folder = session.normalizedEmail;

		pocManager = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		prefs = DependencyLocator.getInstance3(MessageCleaner.class);
		clientFactory = DependencyLocator.getInstance3(IntPairEvent.class);
		lookupCache = session.cache;
		requestQueue = session.requestQueue;
		folderSession = session.hierarchy;
		mailboxSync = session.mailboxSync;
		backgroundService = DependencyLocator.getInstance3(TaskScheduler.class);
	}

	/**
	 * Resets and invalidates the path's display like markDirty, but skips the AppUtils.recordOpen
	 * call that notifyDisplayChanged adds.
	 */
	protected void refreshWithoutNotify(String path) {
		session.updateDisplayWithoutNotify(path);
	}

	protected boolean isSpecialFolder() {
		return ProtocolNames.isWebDav(folder);
	}

	protected String[] asArray(String... items) {
		return items;
	}

	protected MessageCacheStore getCacheSettings() {
		return session.messageStore;
	}

	protected void setFlagsInSession(String path, String[] uids, Flags.Flag flag, boolean value) {
		session.onFlagUpdate(path, uids, flag, value);
	}

	protected void spamClassify(String path, List<String> uids, ClassifyTarget target, SpamVerdict verdict) {
		session.handleSpamUpdate(path, uids, target, verdict);
	}

	/**
	 * Wraps r with TaskFactory2.runTask for the given thread kind and hands it to executeAsync on
	 * the session's ServiceFacade, which the session creates on first use.
	 */
	protected void postToChannel(ThreadKind thread, Runnable r) {
		getChannels().executeAsync(TaskFactory2.runTask(thread, r));
	}

	protected boolean hasFolderFlag() {
		return ProtocolNames.isEws(folder);
	}

	protected CachedResult createRequest(String path, boolean showMessagesBodyAsHtml, int minimumCount) {
		return session.createDisplayRequest(path, showMessagesBodyAsHtml, minimumCount);
	}

	protected OfflineSessionCache getLookupFor(String account) {
		return lookupCache.getCache(account);
	}

	protected Filter2 getFilter(String path) {
		return AppUtils.getFilterFor(account, path);
	}

	protected String resolveLocal(String key) throws MessagingException {
		return session.resolveLocalPath(key);
	}

	protected List<AccountTypes.Account2> resolveMessages(String[] uids) throws MessagingException {
		return session.resolveMessages(uids);
	}

	/**
	 * Resolves the uids through the session's repository lookup, then reduces the returned entries
	 * to names with AppUtils.extractNames.
	 */
	protected String[] resolveStrings(String[] uids) throws MessagingException {
		return AppUtils.extractNames(session.resolveMessages(uids));
	}

	protected ServiceFacade getChannels() {
		return session.getChannels();
	}

	/**
	 * Throws CantBeCompletedWithoutServer whenever AppUtils.isUiThreadBusy() reports true;
	 * otherwise returns whatever session.innerSession holds at this moment.
	 */
	protected MailSession getInnerSession() throws MessagingException {
		if (AppUtils.isUiThreadBusy())
			throw new CantBeCompletedWithoutServer();

		return session.innerSession;
	}

	protected SortMode getFilterByPath(String path) {
		return AppUtils.getFilter(account, path);
	}

	protected boolean isFolderP() {
		return ProtocolNames.isImap(folder);
	}

	protected boolean isSystemFolder(String path) {
		return FolderUtils.isTrashPath(path);
	}

	/**
	 * False for any FolderUtils system folder; for other paths, true exactly when isOfflineFolder
	 * is false. Example: outside POP3 mode, a path that isHiddenFolderByModel rejects is skipped.
	 */
	protected boolean shouldSkip(String path) {
		return FolderUtils.isSystemFolder(path) ? false : !isOfflineFolder(path);
	}

	protected boolean isKnownFolder(String path) {
		return FolderUtils.isLocalFolder(path);
	}

	@Deprecated
	protected boolean isOfflineFolder(String path) {
		// Reduces to: true in POP3 mode, otherwise FolderUtils.isHiddenFolderByModel(account,
		// path).
		return !(isOfflineMode() ? false : !FolderUtils.isHiddenFolderByModel(account, path));
	}

	protected boolean canUse(String path, boolean offline) {
		// True in POP3 mode whatever the path; otherwise defers to FolderUtils.isHiddenFolder,
		// passing the offline argument through.
		return isOfflineMode() ? true : FolderUtils.isHiddenFolder(account, path, offline);
	}

	protected boolean isSentFolder(String path) {
		return FolderUtils.isDraftsFolder(path);
	}

	/**
	 * Tests mailSession against DisconnectedSession through AppUtils.isInstanceUnwrapped rather
	 * than a plain instanceof.
	 */
	protected boolean isOfflineCache(MailSession mailSession) {
		return AppUtils.isInstanceUnwrapped(mailSession, DisconnectedSession.class);
	}

	protected boolean isOfflineMode() {
		// POP3 mode is decided from the stored folder value; both isOfflineFolder and canUse
		// return true at once when it holds.
		return ProtocolNames.isPop3(folder);
	}

	protected boolean isForceOnline() {
		return ProtocolNames.isTest(folder);
	}

	protected void markDirty(String path) {
		session.notifyDisplayChanged(path);
	}
}
