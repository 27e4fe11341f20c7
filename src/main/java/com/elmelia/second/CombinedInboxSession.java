/*
 * Presents the messages of every enabled account as one mailbox session, addressed by the
 * combined-inbox path. Listing and paging read the shared repository, a per-folder result cache
 * and an offline flag cache. Moves, flag changes, deletes, snoozes and spam updates work
 * differently: they split the incoming ids by prefix, look up each stored id to find its account,
 * group the ids per account and forward the work to that account's channel or offline session. Bus
 * events for the combined path clear the flag cache and invalidate the cached listings. A depth
 * counter drops list-change events while a delete is running.
 */
package com.elmelia.second;

import static com.jalnetor.commons.utils.Utils.arrayOf;
import static com.jalnetor.commons.utils.Utils.equal;
import static com.jalnetor.commons.utils.Utils.isNotEmptyArray;
import static com.jalnetor.commons.utils.Utils.newArrayList;
import static com.jalnetor.commons.utils.Utils.newHashMap;
import static com.jalnetor.commons.utils.Utils.toTypedArray;
import static com.jalnetor.pub.commons.utils.StringUtils.equalsIgnoreCase;
import static com.jalnetor.pub.commons.utils.StringUtils.startsWith;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.Checks;
import com.elmelia.FlagsTrace;
import com.elmelia.Identifier;
import com.elmelia.IndexState;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.PairKey;
import com.elmelia.RecipientInfo;
import com.elmelia.SplitResult;
import com.elmelia.SyncTarget;
import com.elmelia.cache.VisibleUnreadCounter;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.OrphanedSearchResultException;
import com.elmelia.filter.Filter2;
import com.elmelia.filter.MailFilter;
import com.elmelia.filter.MailFilterCallback;
import com.elmelia.filter.SortMode;
import com.elmelia.filter.SortModeCallback;
import com.elmelia.index.SearchHelper;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.offlinesession.CachedResult;
import com.elmelia.offlinesession.FlagsChangeListener;
import com.elmelia.offlinesession.OfflineSession;
import com.elmelia.offlinesession.OfflineSessionCache;
import com.elmelia.offlinesession.OfflineSyncTask;
import com.elmelia.poc.AccountTypes.Account2;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AppUtils;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import app.events.IntPairEvent;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.mail.Flags;
import javax.mail.MessagingException;

public class CombinedInboxSession extends UnsupportedSession {
	/**
	 * Handed to every subscription in registerListeners; each session instance has its own bus.
	 */
	private EventBus2 eventBus = new EventBus2();
	private IntPairEvent intPairEvent;
	private AccountModel account;
	private EnabledAccountsCache enabledAccounts;
	private OfflineMailboxMessageRepository repository;
	private VisibleUnreadCounter unreadCounter;
	private OfflineMessages offlineMessages;
	/**
	 * Result lists per folder path, read by getSearchResult and invalidated by path in
	 * invalidatePath and updateVersionedFolder.
	 */
	private CombinedInboxFilterCache filterCache;
	/**
	 * Per-uid flag values written by setFlags and wiped by clearAll whenever the combined listing
	 * changes.
	 */
	private OfflineSessionCache offlineCache;
	private ChannelRegistry channelRegistry;
	/**
	 * Nesting depth of delete2; while it is above zero, list-change events are dropped, and the
	 * outermost exit refreshes once.
	 */
	private BusyCounter busyCounter = new BusyCounter();

	public CombinedInboxSession(AccountModel account) {
		this.account = account;

		intPairEvent = DependencyLocator.getInstance3(IntPairEvent.class);
		repository = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		channelRegistry = DependencyLocator.getInstance3(ChannelRegistry.class);
		enabledAccounts = DependencyLocator.getInstance3(EnabledAccountsCache.class);

		offlineMessages = new OfflineMessages();
		// Folders and filters are looked up on every call, so enabling or disabling an account
		// takes effect without rebuilding filterCache.
		filterCache = new CombinedInboxFilterCache() {
			@Override
			protected String[] getFolders() {
				return CombinedInboxSession.this.getSelf().getFolderNames();
			}

			@Override
			protected Filter2 getFilter(String folder) {
				return CombinedInboxSession.this.getSelf().getFilter(folder);
			}
		};
		offlineCache = new OfflineSessionCache(intPairEvent);
		unreadCounter = AppUtils.getCacheService();

		// Runs last, so an event that arrives at once finds offlineCache, filterCache and the
		// other fields already set.
		registerListeners();
	}

	private void registerListeners() {
		intPairEvent.subscribe(eventBus, new StringPairListener() {
			@Override
			public void handle(String email, String path) {
				// delete2 clears the caches itself when its outermost call ends, so events raised
				// by its own work are skipped here instead of each causing a refresh.
				if (busyCounter.isBusy())
					return;

				onMessagesListChanged(email, path);
			}
		});

		intPairEvent.subscribe(eventBus, new MailFilterCallback() {
			@Override
			public void onFilter(MailFilter filter) {
				onFilterAdded(filter);
			}
		});

		intPairEvent.subscribe(eventBus, new SortModeCallback() {
			@Override
			public void onSortMode(SortMode sortMode) {
				// Sort-mode changes take the same clear-and-invalidate path as filter changes.
				onFilterRemoved(sortMode);
			}
		});

		intPairEvent.subscribe(eventBus, new FlagsChangeListener() {
			@Override
			public void onFlagsChanged(String account, String path, String[] uids, Flags.Flag flag, boolean value) {
				// Only the exact combined path is accepted here, while onMessagesListChanged
				// compares without case.
				if (!equal(path, ConstantsHolder.COMBINED_INBOX))
					return;

				FlagsTrace.log("OnCacheUpdateFlagRequest > Combined Inbox", account, path, uids, flag, value);
				FlagsTrace.enter();
				// The finally keeps FlagsTrace.enter and leave paired even when setFlags throws.
				try {
					setFlags(uids, flag, value);
				} finally {
					FlagsTrace.leave();
				}
			}
		});
	}

	protected void onFilterAdded(MailFilter filter) {
		// Reacts only to this session's account and to paths that start with the combined path,
		// which also covers the "/1" variant.
		if (!isCurrentAccount(filter.email))
			return;

		if (!isCombinedPath(filter.path))
			return;

		// Both the flag values and the cached listings are dropped, so neither survives the
		// change.
		offlineCache.clearAll();

		updateVersionedFolder();
	}

	protected void onFilterRemoved(SortMode sortMode) {
		if (!isCurrentAccount(sortMode.email))
			return;

		if (!isCombinedPath(sortMode.path))
			return;

		offlineCache.clearAll();

		updateVersionedFolder();
	}

	protected void onMessagesListChanged(String email, String path) {
		Track.it("[combined] onMessagesListChanged, email = " + email + ", path = " + path, "Dev");

		if (!equalsIgnoreCase(path, ConstantsHolder.COMBINED_INBOX))
			return;

		String[] folders = getFolderNames();

		boolean exists = false;
		// The event's email must be one of the enabled accounts; a change in a disabled account
		// leaves the combined view alone.
		for (String s : folders) {
			if (equalsIgnoreCase(s, email)) {
				exists = true;
				break;
			}
		}

		if (!exists)
			return;

		offlineCache.clearAll();

		updateVersionedFolder();
	}

	private boolean isCombinedPath(String path) {
		return startsWith(path, ConstantsHolder.COMBINED_INBOX);
	}

	private String getFolderPath(String uid) {
		// Resolves a uid to its owning account: the key's value is looked up through createEntry,
		// which throws OrphanedSearchResultException when no record exists.
		PairKey skey = PairKey.parse(uid);
		Account2 entry = createEntry(skey.value);
		return entry.username;
	}

	private CombinedInboxSession getSelf() {
		return this;
	}

	private String[] getFolderNames() {
		// Called per request, so enabling or disabling an account changes the folder list on the
		// next call.
		return enabledAccounts.getEnabledEmails();
	}

	private boolean isCurrentAccount(String email) {
		return equalsIgnoreCase(account.email, email);
	}

	private MailMessage invalidatePath(MailMessage m) {
		// Drops the cached listing for m.folder and records an open for it under this account
		// before answering with a copy of the request.
		filterCache.invalidate(m.folder);
		AppUtils.recordOpen(this.account.email, m.folder);
		return TaskFactory.copyTask(m);
	}

	private MailMessage getIndexByUid(MailMessage m) {
		return AppUtils.copyWithUnsetIndex(m, getFolderNames(), getFilter(m.folder), null);
	}

	private Filter2 getFilter(String path) {
		return AppUtils.getFilterFor(this.account.email, path);
	}

	private CachedResult getSearchResult(MailMessage m) {
		// The cached result is keyed by folder and shaped by the request's refresh and limit.
		return this.filterCache.getResult(m.folder, m.refresh, m.limit);
	}

	private MailMessage snooze(MailMessage m) throws MessagingException {
		SplitResult result = PairKey.splitByPrefix(m.uids);

		if (isNotEmptyArray(result.localIds)) {
		}

		if (isNotEmptyArray(result.canonicalIds)) {
			// Each stored id is looked up to find its account, and one snooze task is sent per
			// account, carrying that account's ids and m.date.
			List<Account2> records = queryRecords(result.canonicalIds);
			Collection<FolderGroup> groups = groupByAccount(records);

			for (FolderGroup group : groups) {
				String[] uids = buildUidArray(group);

				MailMessage task = TaskFactory2.snoozeMessages(ConstantsHolder.COMBINED_INBOX, uids, m.date);

				try {
					AppUtils.sendViaChannel(group.account, task);
				} catch (MessagingException e) {
					throw e;
				} catch (Exception e) {
					throw new MessagingException(e.toString(), e);
				}
			}
		}

		return TaskFactory.copyTask(m);
	}

	private MailMessage updateSpamClassification(MailMessage m) {
		SplitResult result = PairKey.splitByPrefix(m.uids);

		if (isNotEmptyArray(result.localIds)) {
		}

		if (isNotEmptyArray(result.canonicalIds)) {
			List<Account2> records = queryRecords(result.canonicalIds);
			Collection<FolderGroup> groups = groupByAccount(records);

			for (FolderGroup group : groups) {
				String account = group.account;
				String[] uids = buildUidArray(group);

				// Unlike snooze, this calls the account's session directly and only logs a
				// failure, so the remaining accounts are still processed and the request still
				// returns normally. A channel that is not an OfflineSession throws
				// ClassCastException.
				OfflineSession session = (OfflineSession) getSession(account);

				try {
					session.call2(TaskFactory2.updateSpamClassification(ConstantsHolder.COMBINED_INBOX, uids,
							m.spamVerdict));
				} catch (MessagingException e) {
					Track.it(e);
				}
			}
		}

		return TaskFactory.copyTask(m);
	}

	protected void setFlags(String[] uids, Flags.Flag flag, boolean value) {
		// Writes the value into offlineCache one uid at a time; this method sends nothing to the
		// accounts.
		for (String uid : uids)
			offlineCache.updateFlag(uid, flag, value);
	}

	private String[] buildUidArray(FolderGroup group) {
		// Builds prefixed ids by joining "1" with each name, in list order; names [a, b] give two
		// ids, one from "1" and a and one from "1" and b.
		List<String> list = group.names;
		String[] uids = new String[list.size()];
		for (int i = 0; i < uids.length; ++i) {
			uids[i] = PairKey.join("1", list.get(i));
		}
		return uids;
	}

	private void updateVersionedFolder() {
		Track.it("[combined] updateVersionedFolder", "Dev");

		// Both the combined path and its "/1" variant are invalidated and recorded as opened, so
		// listings under either path refresh.
		filterCache.invalidate(ConstantsHolder.COMBINED_INBOX + "/1");
		filterCache.invalidate(ConstantsHolder.COMBINED_INBOX);
		AppUtils.recordOpen(this.account.email, ConstantsHolder.COMBINED_INBOX + "/1");
		AppUtils.recordOpen(this.account.email, ConstantsHolder.COMBINED_INBOX);
	}

	private RecipientInfo createFolderOptions() {
		// Describes the single folder this session reports, addressed by the combined path.
		RecipientInfo options = new RecipientInfo();
		options.address = ConstantsHolder.COMBINED_INBOX;
		options.isEncrypted = false;
		options.isVerified = false;
		options.isSigned = true;
		return options;
	}

	/**
	 * With an index state the request is served from search. Otherwise ids are read from the
	 * repository across all enabled accounts, using the filter for m.folder.
	 */
	private MailMessage loadUids(MailMessage m) {
		if (m.indexState != null) {
			return SearchHelper.uidRequest(m);
		}

		List<String> list = this.repository.findIdsByFilter(getFolderNames(), m.folder, getFilter(m.folder), m.refresh,
				m.limit);

		// The reply carries only the raw id list under the request's action.
		MailMessage r = new MailMessage(m.action);
		r.rawUids = list;
		return r;
	}

	private Collection<FolderGroup> groupByAccount(List<Account2> messages) {
		// Groups records by username, appending host to names and password to aliases at the same
		// index. For example, records (a, 1), (b, 2), (a, 3) given as (username, host) yield group
		// a with names [1, 3] and group b with [2]. Group order follows the map's iteration, not
		// the input order.
		Map<String, FolderGroup> map = newHashMap();

		for (Account2 i : messages) {
			FolderGroup g = map.get(i.username);
			if (g == null) {
				g = new FolderGroup();
				map.put(i.username, g);
			}
			// Set on every pass; the value always equals the map key.
			g.account = i.username;
			g.names.add(i.host);
			g.aliases.add(i.password);
		}

		return map.values();
	}

	/**
	 * One account's share of a request; names and aliases grow together, one entry per record, so
	 * their indexes line up.
	 */
	private static class FolderGroup {
		public String account;
		public List<String> names = newArrayList();
		public List<String> aliases = newArrayList();
	}

	private MailMessage syncAccounts(MailMessage m) throws MessagingException {
		// Sends one move task per account group to that group's channel, copying m's folders and
		// move options. The first failure stops the remaining groups, with the same exception
		// handling as snooze.
		SplitResult splitUids = PairKey.splitByPrefix(m.uids);

		if (isNotEmptyArray(splitUids.canonicalIds)) {
			String from = m.folder;
			String to = m.targetFolder;

			Collection<FolderGroup> groups = collectGroups(splitUids.canonicalIds);

			for (FolderGroup group : groups)
				replaceWithCanonical(group, splitUids);

			for (FolderGroup group : groups) {
				MailMessage task = TaskFactory2.moveMessagesWithOptions(toTypedArray(group.names, String.class), from,
						to, m.destFolder, m.force, m.keepSource, m.copyMode);
				try {
					AppUtils.sendViaChannel(group.account, task);
				} catch (MessagingException e) {
					throw e;
				} catch (Exception e) {
					throw new MessagingException(e.toString(), e);
				}
			}
		}

		return TaskFactory.copyTask(m);
	}

	private MailSession getSession(String account) {
		return channelRegistry.getChannel(account);
	}

	private void replaceWithAliases(FolderGroup group, SplitResult ids) {
		// Swaps each name that equals a canonical id for the alias at the same index, so
		// canonicalIds and aliasIds must be parallel. If canonicalIds[2] equals names[0], names[0]
		// becomes aliasIds[2].
		for (int i = 0; i < group.names.size(); i++)
			for (int j = 0; j < ids.canonicalIds.length; j++) {
				if (equal(group.names.get(i), ids.canonicalIds[j])) {
					group.names.set(i, ids.aliasIds[j]);
				}
			}
	}

	private void replaceWithCanonical(FolderGroup group, SplitResult ids) {
		for (int i = 0; i < group.names.size(); i++)
			for (int j = 0; j < ids.canonicalIds.length; j++) {
				if (equal(group.names.get(i), ids.canonicalIds[j])) {
					group.names.set(i, ids.canonicalIds[j]);
				}
			}
	}

	private List<Account2> queryRecords(String[] ids) {
		return this.repository.findSenderAddressParts(ids);
	}

	private Collection<FolderGroup> collectGroups(String[] ids) {
		return groupByAccount(queryRecords(ids));
	}

	/**
	 * Packs a stored record into Account2: host is the id, username is the account, password is
	 * the record's remoteUid. Throws OrphanedSearchResultException when the id no longer exists.
	 */
	private Account2 createEntry(String id) {
		MessageRecord record = repository.findByKey(id);
		if (record == null) {
			throw new OrphanedSearchResultException();
		}

		Account2 entry = new Account2();
		entry.host = id;
		entry.username = record.account;
		entry.password = record.remoteUid;
		return entry;
	}

	private static void logDebug(String message, Object... values) {
		AppUtils.logDiagnostic("ci.gbn", message, values);
	}

	@Override
	public MailMessage call2(MailMessage m) throws MessagingException {
		// Dispatches by action. Any other action throws a RuntimeException naming the action, not
		// a MessagingException.
		if (m.action == MailAction.InvalidatePath)
			return invalidatePath(m);

		if (m.action == MailAction.GetUids) {
			return loadUids(m);
		}

		if (m.action == MailAction.UpdateSpamClassification)
			return updateSpamClassification(m);

		if (m.action == MailAction.Snooze)
			return snooze(m);

		if (m.action == MailAction.GetIndexByUid)
			return getIndexByUid(m);

		throw new RuntimeException("Not supported. " + m.action);
	}

	/**
	 * open, close and noop2 do nothing here, overriding the throwing defaults of
	 * UnsupportedSession.
	 */
	@Override
	public void open() throws MessagingException {
	}

	@Override
	public MailMessage openFolder2(MailMessage m) throws MessagingException {
		IndexState indexState = m.indexState;
		// A request with a search state opens the search results of that state's account;
		// otherwise the cached result for m.folder is opened.
		if (indexState != null)
			return SearchHelper.queryMessages(null, indexState.accountName);

		CachedResult r = getSearchResult(m);
		return TaskFactory.openFolderByIdTask(r.value);
	}

	@Override
	public void close() throws MessagingException {
	}

	@Override
	public MailMessage getByMsgNo2(String accountName, int m, MailMessage message) throws MessagingException,
			ObjectIsGoneException {
		Track.me("Delete", "combined, getByMsgNo, %s =>", m);
		Track.it("getByMsgNo => (msgno = " + m + ")", "Sync");
		logDebug("1, m = %s", m);
		try {
			// Messages under a search state come from the search results; the rest are picked by
			// position m from the cached listing.
			if (message.indexState != null) {
				return SearchHelper.loadSearchResults(message, null);
			}

			CachedResult r = getSearchResult(message);

			Filter2 filter = getFilter(accountName);
			// Finds the record at index m across all enabled accounts, using the cached result,
			// the account's filter and the flag cache. Null means the index no longer maps to a
			// message.
			MessageRecord record = offlineMessages.getMessageAtIndex(getFolderNames(), accountName, message.refresh,
					message.limit, m, r.value, filter, offlineCache);

			if (record == null) {
				throw new ObjectIsGoneException();
			}

			String uid = record.getKey();
			String _uid = new String(uid);

			TrackingOperations.copyTracking(_uid, record);

			MailMessage result = SessionUtils.createMessage(record.toMimeMessage(), m, Identifier.of(_uid));
			// The uid given back is the identifier built from the record key.
			result.uid = result.identifier;
			result.date = record.createdDate;
			result.account = record.account;
			// The list reads the row's account under folderName.
			result.folderName = record.account;
			result.threadInfo = record.threadInfo;
			result.priority = record.priority;
			result.spamVerdict = record.spamUser;
			result.reminderDate = record.reminderDate;
			result.receivedDate = record.receivedDate;
			result.sentDate = record.sentDate;
			result.itemClass = record.itemClass;
			// The list reads the preview under snippet.
			result.snippet = result.extraInfo = record.extraInfo;
			Track.me("Snippet", "CombinedInboxSessoin / getByMsgNo() / snippet = '%s'", result.extraInfo);

			return result;
		} finally {
			// Runs on every exit, including ObjectIsGoneException, so the entry and exit logs stay
			// paired.
			logDebug("1, m = %s, finally", m);
			Track.it("getByMsgNo <= ", "Sync");
			Track.me("Delete", "combined, getByMsgNo, %s <=", m);
		}
	}

	@Override
	public void noop2() throws MessagingException {
	}

	@Override
	public MailMessage getFolders3(String path, MailMessage m) throws MessagingException {
		return TaskFactory.getFoldersTask(path, new RecipientInfo[] { createFolderOptions() });
	}

	@Override
	public MailMessage move2(String sourceAccount, String targetAccount, String[] uids, MailMessage m)
			throws MessagingException {
		return syncAccounts(m);
	}

	@Override
	public MailMessage updateFlag2(String accountName, String[] uids, Flags.Flag flag, boolean value, MailMessage m)
			throws MessagingException {
		FlagsTrace.log("Combined inbox. updateFlag", "combined-inbox@", accountName, uids, flag, value);
		FlagsTrace.enter();
		try {
			// The original path is kept for the root-child check, because m.folder is set to the
			// combined inbox before it is forwarded to the account sessions.
			String path = m.folder;
			m.folder = ConstantsHolder.COMBINED_INBOX;

			// The unread counter is held for the whole update and released in finally even if a
			// forward throws.
			this.unreadCounter.acquire();
			try {
				SplitResult result = PairKey.splitByPrefix(uids);

				// Ids in twos are flagged through AppUtils and then mirrored into offlineCache
				// under their combined ids.
				if (isNotEmptyArray(result.twos)) {
					TrackingOperations.copyTrackings(result.twos, result.combinedIds);
					AppUtils.setMessageFlags(result.twos, flag, value);

					setFlags(result.combinedIds, flag, value); // update cache
				}

				if (isNotEmptyArray(result.canonicalIds)) {
					// Canonical ids are grouped per account, swapped for their aliases and
					// forwarded to each account's offline session under the combined path with the
					// same request. After that, the alias ids are set in offlineCache.
					Collection<FolderGroup> groups = collectGroups(result.canonicalIds);

					for (FolderGroup group : groups) {
						replaceWithAliases(group, result);
						OfflineSession session = (OfflineSession) getSession(group.account);
						session.updateFlag2(ConstantsHolder.COMBINED_INBOX, toArray(group.names), flag, value, m);
					}

					setFlags(result.aliasIds, flag, value);

					// Counters are invalidated under FolderCounter.lock only when the original
					// path is a root child folder.
					if (FolderUtils.isRootChildFolder(path)) {
						synchronized (FolderCounter.lock) {
							TrackingOperations.invalidateAll2();
						}
					}
				}

				MailMessage r = new MailMessage();
				// The reply echoes the caller's full uid array, whatever was forwarded.
				r.uids = uids;
				return r;
			} finally {
				this.unreadCounter.release();
			}
		} finally {
			FlagsTrace.leave();
		}
	}

	private String[] toArray(List<String> names) {
		return toTypedArray(names, String.class);
	}

	@Override
	public MailMessage delete2(String accountName, String[] uids, String trash, SyncTarget location, MailMessage message)
			throws MessagingException {
		// The original path is kept so the root-child check below still works after message.folder
		// is overwritten. The caller's message is changed in place.
		String path = message.folder;
		message.folder = ConstantsHolder.COMBINED_INBOX;
		// Entered before any work and exited in finally. Nested or concurrent deletes raise the
		// depth, and only the call that brings it back to zero clears the caches.
		busyCounter.enter();
		try {
			SplitResult result = PairKey.splitByPrefix(uids);

			// Ids in twos go to AppUtils.deleteLocalSentMessages with the same location.
			if (isNotEmptyArray(result.twos))
				AppUtils.deleteLocalSentMessages(result.twos, location);

			if (isNotEmptyArray(result.canonicalIds)) {
				Collection<FolderGroup> groups = collectGroups(result.canonicalIds);

				for (FolderGroup group : groups)
					replaceWithCanonical(group, result);

				if (location == SyncTarget.DeviceOnly) {
					// A device-only delete marks the rows as deleted and pending and updates
					// tracking for the combined inbox and the outbox, all under the counter lock.
					// It then wakes the offline sync task and has each account session redraw both
					// paths.
					synchronized (FolderCounter.lock) {
						repository.setDeletedAndPending(result.canonicalIds);

						for (FolderGroup group : groups) {
							TrackingOperations.afterDeleteByUser2(group.account, ConstantsHolder.COMBINED_INBOX,
									group.names);
							TrackingOperations.afterMoveTo2(group.account, FolderUtils.OUTBOX_PATH, group.names);
						}
					}

					OfflineSyncTask task = DependencyLocator
							.getInstance3(OfflineSyncTask.class);
					task.wakeUp();

					for (FolderGroup group : groups) {
						OfflineSession session = (OfflineSession) getSession(group.account);
						session.notifyDisplayChanged(ConstantsHolder.COMBINED_INBOX);
						session.notifyDisplayChanged(FolderUtils.OUTBOX_PATH);
					}
				} else {
					for (FolderGroup group : groups) {
						// Other locations delete through each account's own session, using the
						// trash folder from that account's preferences rather than the trash
						// argument.
						OfflineSession session = (OfflineSession) getSession(group.account);

						AccountPreferences pref = AccountPreferences.forEmail(group.account);
						Checks.checkNotNull(group.account);
						Checks.checkNotNull(session);
						Checks.checkNotNull(pref);
						session.delete2(ConstantsHolder.COMBINED_INBOX, toArray(group.names), pref.trashFolder,
								location, message);
					}
				}

				if (FolderUtils.isRootChildFolder(path)) {
					synchronized (FolderCounter.lock) {
						TrackingOperations.invalidateAll2();
					}
				}
			}

			// Returns a delete task over the caller's full uid list.
			return TaskFactory.deleteTask(uids);
		} finally {
			busyCounter.exit();
			// Only the outermost exit refreshes the combined view. That refresh also covers the
			// list-change events that were skipped while busy.
			if (busyCounter.isIdle()) {
				offlineCache.clearAll();
				updateVersionedFolder();
			}
		}
	}

	/**
	 * Depth counter guarded by its own monitor; every enter must be matched by an exit, or isBusy
	 * stays true.
	 */
	private static class BusyCounter {
		private int depth;

		public synchronized void enter() {
			depth++;
		}

		public synchronized void exit() {
			depth--;
		}

		public synchronized boolean isBusy() {
			return depth != 0;
		}

		public synchronized boolean isIdle() {
			return depth == 0;
		}
	}

	@Override
	public MailMessage getByUid2(String path, Identifier uid, boolean loadAttachments, MailMessage message)
			throws MessagingException, ObjectIsGoneException {
		Track.me("GetByUid", "Combined inbox. getByUid, uid = %s, msgno = %s, %s", uid, message.msgNo, path);
		getFilter(path);
		// The caller's message is changed in place.
		message.folder = ConstantsHolder.COMBINED_INBOX;

		PairKey key = PairKey.parseFromItem(uid);
		// Kind-two keys are answered from the request itself. Other keys are fetched through the
		// owning account's mail service and then marked seen in offlineCache.
		if (key.isKindTwo()) {
			return AppUtils.copyWithEncodedHeaders(key, message);
		}

		// getFolderPath throws OrphanedSearchResultException when the uid's record is gone.
		MailMessage r = AppUtils.executeService(AppUtils.getMailService2(getFolderPath(uid.value), false), message);

		setFlags(arrayOf(uid.value), Flags.Flag.SEEN, true);

		return r;
	}
}
