/*
 * Wraps an inner MailSession for one account and decides, request by request, whether to answer
 * from the offline message repository or forward to that session. call2 dispatches on MailAction,
 * and the other overrides route through OfflineCommandFactory. The factory builds a fresh command
 * on each call, and that command reads this session's fields. bindToBus subscribes listeners on
 * the shared event bus. Most of them ignore other accounts and end in notifyDisplayChanged, which
 * resets the folder and invalidates its OfflineFilterCache entry. The constructor sets all fields
 * before the closing ProviderListener event passes this session on.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.AppConstants;
import com.elmelia.CacheListener;
import com.elmelia.FlagsTrace;
import com.elmelia.Identifier;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.PairKey;
import com.elmelia.SplitResult;
import com.elmelia.SyncTarget;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.channels.ChannelLog;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.content.attachments.AttachmentDownloadUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.filter.Filter2;
import com.elmelia.filter.MailFilter;
import com.elmelia.filter.MailFilterCallback;
import com.elmelia.filter.SortMode;
import com.elmelia.filter.SortModeCallback;
import com.elmelia.index.SearchHelper;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.models.Attachment2;
import com.elmelia.models.FolderOptionsCache;
import com.elmelia.models.FolderType;
import com.elmelia.models.ResultListener;
import com.elmelia.poc.FolderListener;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.poc.AccountTypes;
import com.elmelia.second.CompletionListener;
import com.elmelia.second.ListListener;
import com.elmelia.second.LocalFoldersProvider;
import com.elmelia.second.LoggingMailSession;
import com.elmelia.second.MailSession;
import com.elmelia.second.OfflineMessages;
import com.elmelia.second.ProviderListener;
import com.elmelia.second.SpecialFolderMigrator;
import com.elmelia.service.FlagChangeListener;
import com.elmelia.snooze.SnoozeHelper;
import com.elmelia.spam.Notifier;
import com.elmelia.sync.AccountSyncer;
import com.elmelia.sync.HierarchyListener;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class OfflineSession extends OfflineSessionBase {
	/**
	 * Never null: both the constructor and setInnerSession reject null. After setInnerSession it
	 * may be a LoggingMailSession wrapper.
	 */
	protected MailSession innerSession;
	private OfflineMailboxMessageRepository pocManager;
	private OfflineCommandFactory factory;
	private OfflineFilterCache displayUpdater;
	protected OfflineMessages requestQueue;
	protected LocalFoldersProvider hierarchy;
	protected AccountSyncer mailboxSync;
	private ServiceFacade channels;
	/**
	 * Subscriber handle passed with every listener in bindToBus.
	 */
	private EventBus2 busListener = new EventBus2();

	@Inject
	public OfflineSession(AccountModel account, MailSession innerSession) {
		super(account, null);

		{
			if (innerSession == null)
				throw new InvalidArgumentException("Can't be null.");

			this.innerSession = innerSession;
		}
		pocManager = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		hierarchy = new LocalFoldersProvider(account3);
		factory = new OfflineCommandFactory(this);
		requestQueue = new OfflineMessages();
		displayUpdater = new OfflineFilterCache(this);
		mailboxSync = new AccountSyncer(account3, normalizedEmail);
		// Subscribing comes after displayUpdater is built, because onCacheFlush reads it.
		bindToBus();
		// ChannelRegistry keeps the session of each account from this event.
		eventBus.getDispatcher(ProviderListener.class).handle(account3, this);
	}

	private void bindToBus() {
		Track.me("Bug10", "[os] bindToBus (globalBus = %s)", eventBus);
		eventBus.subscribe(busListener, new CacheListener() {
			@Override
			public void onCacheFlush() {
				// No account check here: a flush refreshes every path currently held in this
				// session's display cache.
				for (String path : getDisplayUpdater(OfflineSession.this).getCachedKeys())
					notifyDisplayChanged(path);
			}

			@Override
			public void onCacheKeyChanged(String email, String path) {
				if (!isSameAccount(email))
					return;

				notifyDisplayChanged(path);
			}
		});

		eventBus.subscribe(busListener, new FlagsChangeListener() {
			@Override
			public void onFlagsChanged(String email, String path, String[] uids, Flags.Flag flag, boolean flagValue) {
				if (!isSameAccount(email))
					return;

				FlagsTrace.trace("OnCacheUpdateFlagRequest > Offline session", email, path, uids, flag, flagValue);

				// begin and end bracket the update in try/finally, so the trace is closed even
				// when handleFlagUpdate throws.
				FlagsTrace.begin();
				try {
					handleFlagUpdate(path, uids, flag, flagValue);
				} finally {
					FlagsTrace.end();
				}
			}
		});

		eventBus.subscribe(busListener, new ResultListener() {
			@Override
			public void onResult(FolderType result) {
				// Only Sent results refresh the fixed path key; other folder types are ignored,
				// and no account check is made.
				if (result != FolderType.Sent)
					return;

				notifyDisplayChanged("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
			}
		});

		eventBus.subscribe(busListener, new FlagChangeListener() {
			@Override
			public void onFlagsUpdated(String completedPath, String[] uids, Flags.Flag flag, boolean value) {
				// Only Sent-folder flag changes are mirrored. Each uid is joined with kind "2", so
				// uids {"17"} become {PairKey.join("2", "17")}. This handler does not check the
				// account.
				if (!FolderUtils.isSentFolder(completedPath))
					return;

				List<String> names = CollectionUtils.newArrayList();

				for (String uid : uids)
					names.add(PairKey.join("2", uid));

				String[] items = CollectionUtils.toTypedArray(names, String.class);

				onFlagUpdate("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", items, flag, value);
			}
		});

		eventBus.subscribe(busListener, new Notifier() {
			@Override
			public void onUpdate() {
				// The account's store is closed in MessageStoreRegistry first; then the fixed
				// path's message store is cleared and its display refreshed.
				MessageStoreRegistry.closeStore(account3);
				getMessageStore("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}").clearAll();
				notifyDisplayChanged("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
			}
		});

		eventBus.subscribe(busListener, new FolderListener() {
			@Override
			public void onFolderAdded(String email, String path) {
				Track.me("Bug10", "[os] OnSyncCompletedWithChanges %s %s", email, path);

				if (!isSameAccount(email))
					return;

				Track.me("Bug10", "[os] OnSyncCompletedWithChanges %s %s / onSyncCompletedWithChanges", email, path);

				onOfflineMailboxChanged(path);
			}

			@Override
			public void onFolderUpdated(String email, String path, String reason) {
				// Only traced; an updated folder does not refresh any display.
				Track.me("Bug10", "[os] OnSyncCompletedWithChanges %s %s %s", email, path, reason);
			}
		});

		eventBus.subscribe(busListener, new HierarchyListener() {
			@Override
			public void onHierarchyItems(String email, String path, List<MessageRecord> rows) {
				if (!isSameAccount(email))
					return;

				// The rows are not read; only the path's display is refreshed.
				notifyDisplayChanged(path);
			}
		});

		eventBus.subscribe(busListener, new MailFilterCallback() {
			@Override
			public void onFilter(MailFilter filter) {
				onFilterAdded(filter);
			}
		});

		eventBus.subscribe(busListener, new SortModeCallback() {
			@Override
			public void onSortMode(SortMode filter) {
				onFilterChanged(filter);
			}
		});

		eventBus.subscribe(busListener, new ListListener() {
			@Override
			public void handle(String email, List<String> paths) {
				if (!isSameAccount(email))
					return;

				invalidateList(paths);
			}
		});

		eventBus.subscribe(busListener, new CompletionListener() {
			@Override
			public void onComplete() {
				// Not filtered by account: each completion event refreshes all offline paths of
				// this account.
				refreshAllFolders();
			}

		});
	}

	protected void refreshAllFolders() {
		for (String path : DependencyLocator.getInstance3(FolderOptionsCache.class).getOfflinePaths(account3))
			notifyDisplayChanged(path);
	}

	@Override
	public MailMessage call2(MailMessage task) throws MessagingException {
		try {
			// The first matching action wins, and any action without a branch falls through to
			// innerSession.call2. The finally trace runs on return and on exception alike.
			MailAction action = task.action;

			if (action == MailAction.InvalidatePath) {
				return invalidatePath(task);
			}

			if (action == MailAction.RefreshFolders) {
				refreshFolders();
				// A new response that carries only the action.
				return new MailMessage(task.action);
			}

			if (action == MailAction.MoveInBackground) {
				return moveInBackground(task);
			}

			if (action == MailAction.LoadMore) {
				loadMore(task);
				// The synchronizer's result is dropped, and callers get a fixed load-more task
				// instead.
				return TaskFactory.loadMoreTask();
			}

			if (action == MailAction.GetUids) {
				return getUids(task);
			}

			if (action == MailAction.GetIndexByUid) {
				return getIndexByUid(task);
			}

			if (action == MailAction.PlayCommands) {
				return playCommands(task);
			}

			if (action == MailAction.SaveAttachment) {
				return onSaveAttachment2(task);
			}

			if (action == MailAction.SaveAsEml) {
				return handleSaveAsEml(task);
			}

			if (action == MailAction.Recover) {
				return factory.getRecoverCommands().delete(task.uids);
			}

			if (action == MailAction.Empty) {
				// Empty reuses the transfer path with an empty uid array and a null target path.
				return factory.getFolderCommands().transferMessages(task.folder, AppConstants.emptyStrings, null,
						task.syncTarget, task);
			}

			if (action == MailAction.UpdateSpamClassification) {
				return factory.getSpamUpdateCommands().markSpam(task);
			}

			if (action == MailAction.GetFoldersHierarchy) {
				// When isDisabled(), the hierarchy comes from LocalFoldersProvider without going
				// to the inner session.
				return isDisabled() ? hierarchy.listFolders() : innerSession.call2(task);
			}

			if (action == MailAction.Delete2) {
				return factory.getFolderCommands().deleteMessage(task);
			}

			if (action == MailAction.Snooze) {
				return snooze(task);
			}

			if (action == MailAction.UpdateDisplay) {
				return updateDisplay(task);

			}

			return innerSession.call2(task);
		} finally {
			Track.me("Embedded", "[OfflineSession] call() / done");
		}
	}

	private MailMessage getIndexByUid(MailMessage task) {
		// Uses this class's public getInnerSession, which returns innerSession directly, without
		// OfflineCommand's UI-thread check.
		return AppUtils.copyWithUnsetIndex(task, accounts, getFolderFilter(task.folder), getInnerSession());
	}

	private MailMessage getUids(MailMessage task) {
		// A request with indexState set is answered by SearchHelper.uidRequest, not by the
		// repository.
		if (task.indexState != null) {
			return SearchHelper.uidRequest(task);
		}

		Filter2 filter = getFolderFilter(task.folder);
		// Raw uids come from the offline repository, narrowed by the folder's filter, with
		// task.refresh and task.limit passed through.
		List<String> uids = pocManager.findRawUidsByFilter(account3, task.folder, filter, task.refresh,
				task.limit);

		MailMessage response = new MailMessage(task.action);
		response.rawUids = uids;
		return response;
	}

	private MailMessage invalidatePath(MailMessage task) {
		notifyDisplayChanged(task.folder);
		return TaskFactory.copyTask(task);
	}

	private void loadMore(MailMessage task) throws MessagingException {
		factory.getLoadCommands().synchronize(task);
	}

	private MailMessage moveInBackground(MailMessage task) throws MessagingException {
		// Background moves call moveMessages, while move2 calls copyMessages on the same command
		// type.
		return factory.getMoveCommands().moveMessages(task.folder, task.destFolder, task.uids, task);
	}

	public MailSession getInnerSession() {
		return innerSession;
	}

	protected CachedResult createDisplayRequest(String path, boolean showMessagesBodyAsHtml, int minimumCount) {
		// Reads from the same OfflineFilterCache that notifyDisplayChanged and
		// updateDisplayWithoutNotify invalidate by path.
		return displayUpdater.getResult(path, showMessagesBodyAsHtml, minimumCount);
	}

	protected void onFilterAdded(MailFilter filter) {
		if (!isSameAccount(filter.email))
			return;

		// Syncable paths are left alone; only other paths of this account are refreshed.
		if (isSyncable(filter.path))
			return;

		notifyDisplayChanged(filter.path);
	}

	protected void onFilterChanged(SortMode mode) {
		if (!isSameAccount(mode.email))
			return;

		if (isSyncable(mode.path))
			return;
		
		notifyDisplayChanged(mode.path);
	}

	public ServiceFacade getChannels() {
		// Created on first use and kept for the rest of the session.
		if (channels == null)
			channels = new ServiceFacade(account3);
		return channels;
	}

	private MailMessage playCommands(MailMessage task) throws MessagingException {
		ChannelLog.logTask("[PlayCommands]", task.account, task);

		// With an offline-cached inner session, neither pending flags nor trash are replayed, and
		// an empty response comes back.
		if (isOfflineCached(innerSession))
			return new MailMessage(task.action);

		// Both steps always run: a failure while replaying pending flags is reported and held, so
		// emptying trash still happens.
		Exception e1 = null;
		try {
			runInitializer();
		} catch (Exception e) {
			e1 = e;
			AppUtils.reportException(e);
		}
		Exception e2 = null;
		try {
			runFinalizer();
		} catch (Exception e) {
			e2 = e;
			AppUtils.reportException(e);
		}

		// If both steps failed, the emptyTrash exception is rethrown and the flag-replay one is
		// only reported.
		if (e2 != null)
			rethrow(e2);

		if (e1 != null)
			rethrow(e1);

		return new MailMessage(task.action);
	}

	private void runFinalizer() throws MessagingException {
		factory.getFolderCommands().emptyTrash();
	}

	private void runInitializer() throws MessagingException {
		factory.getStoreCommands().replayPendingFlags();
	}

	private MailMessage onSaveAttachment2(MailMessage task) throws MessagingException {
		Track.me("Embedded", "[OfflineSession] onSaveAttachment()");
		// Excluded folders are served from the attachment cache when possible; kind-two keys are
		// rejected.
		if (isExcluded(task.folder)) {
			Track.me("Embedded", "[OfflineSession] onSaveAttachment() / isOfflineMode");
			PairKey key = PairKey.parse(Identifier.getValue(task.identifier));
			if (key.isKindTwo())
				throw new MessagingException("Not supported.");

			Attachment2 data = AttachmentDownloadUtils.findById(task.databaseId);

			Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 1");
			// A record marked cached whose file no longer exists is reset and saved, so the next
			// check sends it to the server branch.
			if (data != null && data.cached) {
				Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 2");
				if (!new File(data.localPath).exists()) {
					Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 2.1");
					data.cached = false;
					data.localPath = null;
					data.downloadTimestamp = null;

					AppUtils.getPartialService().save(data);
				}
			}

			// save only from cache
			if (data != null && data.cached) {
				Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 3");
				File toFile = task.file;
				// The timestamp is updated even when no destination file is given.
				data.downloadTimestamp = AppUtils.getCurrentDate();
				AppUtils.getPartialService().updateTimestamp(data);

				if (toFile != null) {
					try {
						Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 3.1 / copy()");
						FileStreamUtils.copyFile(new File(data.localPath), toFile);
					} catch (IOException e) {
						Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 3.2");
						throw new MessagingException(null, e);
					}
					Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 3.3");
				}

				return TaskFactory.saveAttachmentTask();
			} else {
				// Works on a clone, so the caller's task keeps its original identifier.
				MailMessage t = (MailMessage) task.clone();
				t.identifier = Identifier.of(resolveLocalPath(key.value));

				Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 4");
				return sendToServer(t);
			}
		} else {
			if (FolderUtils.isSystemFolder(task.folder)) {
				// For system folders, the folder on the caller's own task is replaced with the
				// path stored for the key's value.
				PairKey key = PairKey.parseFromItem(task.identifier);
				task.folder = pocManager.findFolderPath(key.value);
			}
			Track.me("Embedded", "[OfflineSession] onSaveAttachment() / 5");
			return sendToServer(task);
		}
	}

	private MailMessage sendToServer(MailMessage task) throws MessagingException {
		// Requests with requiresServer set are refused here with CantBeCompletedWithoutServer; all
		// others go to the inner session.
		if (task.requiresServer)
			throw new CantBeCompletedWithoutServer();
		return innerSession.call2(task);
	}

	private MailMessage passThrough(MailMessage task) throws MessagingException {
		return innerSession.call2(task);
	}

	private void rethrow(Exception e) throws MessagingException {
		// runInitializer and runFinalizer declare only MessagingException, so any other exception
		// caught in playCommands is unchecked and this cast holds.
		if (e instanceof MessagingException)
			throw (MessagingException) e;

		throw (RuntimeException) e;
	}

	private MailMessage handleSaveAsEml(MailMessage task) throws MessagingException {
		// Excluded or system folders take the local route; every other folder passes straight to
		// the inner session.
		boolean transfer = isExcluded(task.folder) || FolderUtils.isSystemFolder(task.folder);
		if (!transfer)
			return passThrough(task);

		PairKey key = PairKey.parse(Identifier.getValue(task.identifier));

		// Keys of kind "2" always end in notImplemented, which throws.
		if (StringUtils.equals("2", key.kind))
			return notImplemented(key, task);

		return saveAsEml(key, task);
	}

	private MailMessage saveAsEml(PairKey key, MailMessage task) throws MessagingException {
		Track.me("SaveAsEml", "[OfflineSession][offline_saveAsEml]");
		MailMessage t = (MailMessage) task.clone();

		// For the outbox, the clone's folder becomes the path the repository stores for the key's
		// id.
		if (FolderUtils.isOutboxFolder(task.folder))
			t.folder = pocManager.findFolderPathById(key.value);

		t.identifier = Identifier.of(resolveLocalPath(key.value));
		return innerSession.call2(t);
	}

	private MailMessage notImplemented(PairKey key, MailMessage task) throws MessagingException {
		throw new MessagingException("Not implemented.");
	}

	protected String resolveLocalPath(String key) throws MessagingException {
		return AppUtils.getPocPassword(key, pocManager);
	}

	protected List<AccountTypes.Account2> resolveMessages(String[] uids) throws MessagingException {
		// Looks up server uid parts in the offline repository; OfflineCommand.resolveMessages and
		// resolveStrings forward here.
		return pocManager.findServerUidParts(uids);
	}

	@Override
	public MailMessage renameFolder3(MailMessage task) throws MessagingException {
		return factory.getMessageCommands().insertMessage(task);
	}

	protected void invalidateList(List<String> paths) {
		// Changed folder lists for this account go to a fresh OfflineMutator.
		factory.getFolderCommands().onFoldersChanged(paths);
	}

	@Override
	public MailMessage openFolder2(MailMessage task) throws MessagingException {
		return factory.getSpamCommands().fetch(task);
	}

	@Override
	public void close() throws MessagingException {
		// The inner session closes first; if it throws, super.close is not reached.
		innerSession.close();
		super.close();
	}

	@Override
	public MailMessage upload2(MailMessage task) throws MessagingException {
		return innerSession.upload2(task);
	}

	protected void onOfflineMailboxChanged(String path) {
		Track.it("[OfflineMailboxSession] onOfflineMailboxChanged: " + path, "Sync");

		// Both the changed path and SENT_PATH are reloaded in the repository, and the cache entry
		// for the path is invalidated before any display refreshes.
		pocManager.showMessages(account3, path);
		pocManager.showMessages(account3, FolderUtils.SENT_PATH);

		AppUtils.getCacheService().invalidate(account3, path);

		// The path plus four fixed folders are refreshed. A path equal to one of them, such as
		// DRAFTS_PATH, is refreshed twice.
		notifyDisplayChanged(path);
		notifyDisplayChanged(FolderUtils.DRAFTS_PATH);
		notifyDisplayChanged(FolderUtils.OUTBOX_PATH);
		notifyDisplayChanged(FolderUtils.SENT_PATH);
		notifyDisplayChanged(FolderUtils.ARCHIVE_PATH);
	}

	static OfflineFilterCache getDisplayUpdater(OfflineSession session) {
		return session.displayUpdater;
	}

	@Override
	public MailMessage getByMsgNo2(String path, int no, MailMessage inputTask) throws MessagingException,
			ObjectIsGoneException {
		return factory.getSyncCommands().getByMsgNo(path, no, inputTask);
	}

	@Override
	public void noop2() throws MessagingException {
		innerSession.noop2();
	}

	public void setInnerSession(MailSession session) {
		if (session == null)
			throw new InvalidArgumentException("Can't be null.");

		if (Track.isEnabled("ConnectionManagement")) {
			// With ConnectionManagement tracking enabled, calls are logged through a wrapper;
			// mailboxSync still receives the unwrapped session.
			innerSession = new LoggingMailSession(session, "ConnectionManagement");
		} else {
			innerSession = session;
		}

		mailboxSync.onAccountOpened(session);
	}

	@Override
	public void open() throws MessagingException {
		startBackgroundSync();
	}

	private void refreshFolders() throws MessagingException {
		if (isDisabled())
			return;

		// Skipped entirely when isDisabled().
		mailboxSync.onFolderRemove(innerSession);
	}

	@Override
	public MailMessage createFolder2(MailMessage task) throws MessagingException {
		return factory.getMessageCommands().fetchMessage(task);
	}

	@Override
	public MailMessage getFolders3(String path, MailMessage task) throws MessagingException {
		return factory.getFlagCommands().listFolders(path, task);
	}

	@Override
	public MailMessage move2(String sourcePath, String targetPath, String[] uids, MailMessage inputTask)
			throws MessagingException {
		return factory.getMoveCommands().copyMessages(sourcePath, targetPath, uids, inputTask);
	}

	@Override
	public MailMessage updateFlag2(String path, String[] uids, Flags.Flag flag, boolean value, MailMessage inputTask)
			throws MessagingException {
		return factory.getStoreCommands().updateFlag(path, uids, flag, value, inputTask);
	}

	@Override
	public MailMessage delete2(String sourcePath, String[] uids, String targetPath, SyncTarget target,
			MailMessage inputTask) throws MessagingException {
		return factory.getFolderCommands().transferMessages(sourcePath, uids, targetPath, target, inputTask);
	}

	@Override
	public MailMessage getByUid2(String path, Identifier identifier, boolean showMessagesBodyAsHtml,
			MailMessage inputTask) throws MessagingException, ObjectIsGoneException {
		return factory.getSearchCommands().getByUid(path, identifier, showMessagesBodyAsHtml, inputTask);

	}

	@Override
	public MailMessage deleteFolder2(MailMessage task) throws MessagingException {
		return factory.getMessageCommands().removeMessage(task);
	}

	public void startBackgroundSync() throws MessagingException {
		// Runs the special-folder migration against the inner session held at this moment.
		new SpecialFolderMigrator(account3, innerSession).migrate();
	}

	private MailMessage snooze(MailMessage task) {
		// Only the uids in result.parts are snoozed in the repository; the displays refresh and
		// SnoozeHelper starts even when there are none.
		SplitResult result = PairKey.splitByPrefix(task.uids);

		Date snoozeDate = task.snoozeDate;

		if (CollectionUtils.isNotEmptyArray(result.parts)) {
			// The repository update and both invalidations run under FolderCounter.lock, so other
			// holders of that lock see them as one step.
			synchronized (FolderCounter.lock) {
				pocManager.snoozeMessagesUntil(task.account, task.folder, result.parts, snoozeDate);
				TrackingOperations.invalidate2(task.account, task.folder);
				TrackingOperations.invalidate2(task.account, FolderUtils.ARCHIVE_PATH);
			}
		}

		notifyDisplayChanged(task.folder);
		notifyDisplayChanged(FolderUtils.ARCHIVE_PATH);
		
		SnoozeHelper.start();
		

		// do not go to server
		return TaskFactory.copyTask(task);
	}

	@Override
	public void openConnection() throws MessagingException {
	}

	private MailMessage updateDisplay(MailMessage task) {
		notifyDisplayChanged(task.folder);
		return TaskFactory.copyTask(task);
	}

	/**
	 * Resets the folder, drops its display-cache entry and records the open through AppUtils;
	 * updateDisplayWithoutNotify does only the first two.
	 */
	public void notifyDisplayChanged(String path) {
		Track.me("MessagesInvalidate", "Offline session. update display. %s", path);
		resetFolder(path);
		displayUpdater.invalidate(path);

		AppUtils.recordOpen(account3, path);
	}

	protected void updateDisplayWithoutNotify(String path) {
		Track.me("MessagesInvalidate", "Offline session. update display without notify. %s", path);
		resetFolder(path);
		displayUpdater.invalidate(path);
	}
}
