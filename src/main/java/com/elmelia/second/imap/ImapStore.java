/*
 * Serves mail requests for one IMAP account over pooled connections: the fixed inbox, secondary
 * and folders connections opened in openConnection, plus one dedicated connection for each synced
 * subscribed path. Request methods reach a folder through getOpenFolder. It picks the connection
 * by path, reopens a closed pooled folder, and hands each new folder instance to rememberFolder.
 * That step may attach a message-count listener and an IDLE monitor, so later count changes
 * schedule a delayed expunge followed by onFolderOpened. Container events keep the synced path set
 * and per-folder search caches current. setConnectionManager must run before openConnection, and
 * close releases idle handles before the connections.
 */
package com.elmelia.second.imap;

import app.mail.priority.MessagePriority;

import com.jalnetor.commons.DelayedAction;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.EmailAddressUtils;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountRegistry;
import com.elmelia.AccountServices;
import com.elmelia.Analytics;
import com.elmelia.AppPaths;
import com.elmelia.ComposeMessageData;
import com.elmelia.ConnectionManager;
import com.elmelia.FieldGetters;
import com.elmelia.ImapSearchCache;
import com.elmelia.IndexState;
import com.elmelia.Identifier;
import com.elmelia.ItemRef;
import com.elmelia.MailAction;
import com.elmelia.MailConnection;
import com.elmelia.MailMessage;
import com.elmelia.RangeUtils;
import com.elmelia.RecipientInfo;
import com.elmelia.SecondCache;
import com.elmelia.StoreFolderPool;
import com.elmelia.ReadOnOtherDeviceListener;
import com.elmelia.StringPairListener;
import com.elmelia.Strings;
import com.elmelia.SyncTarget;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.connectionmanagement.ConnectionController;
import com.elmelia.content.attachments.AttachmentSaver;
import com.elmelia.drafts.DraftsTrace;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.features.MessageIdSync;
import com.elmelia.filter.MailFilter;
import com.elmelia.filter.MailFilterCallback;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.models.Attachment2;
import com.elmelia.models.FolderOptions;
import com.elmelia.models.FolderOptionsCache;
import com.elmelia.poc.AccountTypes;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.Channel;
import com.elmelia.second.ImapUid;
import com.elmelia.second.MessagePageRange;
import com.elmelia.second.SessionUtils;
import com.elmelia.second.SyncRegistry;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.sync.PairComparison;
import com.elmelia.sync.SyncKeys;
import com.elmelia.utils.AppUtils;
import com.sun.mail.iap.CommandFailedException;
import com.sun.mail.imap.AppendUID;
import com.sun.mail.imap.ImapFolders;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;
import javax.mail.event.MessageCountEvent;
import javax.mail.event.MessageCountListener;
import javax.mail.internet.MimeMessage;
import javax.mail.search.MessageIDTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.SearchTerm;

/**
 * A Channel whose maps are all keyed by folder path; only connectionsByPath uses the normalized
 * form of the path, and the rest use it as given.
 */
public class ImapStore extends Channel {
	private ConnectionManager connectionManager;

	/**
	 * The three fixed connections stay null until openConnection; getConnectionFor, getRootFolder
	 * and folder create or rename read them, so those need an opened channel.
	 */
	private MailConnection inboxConnection;
	private MailConnection secondaryConnection;
	private MailConnection foldersConnection;
	/**
	 * Set only in openConnection from the ConnectionController; while false, subscription events
	 * are ignored and special or synced paths get no listener or IDLE monitor in rememberFolder.
	 */
	private boolean monitorChanges;

	/**
	 * Filled from the inbox connection in openConnection; idle decides whether startIdleMonitor
	 * starts anything.
	 */
	private Capabilities capabilities = new Capabilities();
	/**
	 * Keyed by normalizePath output so that getOrCreateConnection and releaseConnection agree on
	 * the entry; filled lazily, one connection per synced path.
	 */
	private HashMap<String, MailConnection> connectionsByPath = new HashMap<String, MailConnection>();
	/**
	 * Raw paths currently synced over a dedicated connection; syncSubscriptions diffs it against
	 * the subscribed list and getConnectionFor routes by it.
	 */
	private HashSet<String> syncPaths = new HashSet<String>();
	private EventBus2 eventBus = new EventBus2();

	/**
	 * At most one handle per path, holding the folder, its count listener and its IDLE monitor so
	 * all three can be released together.
	 */
	private HashMap<String, FolderIdleHandle> idleHandles = new HashMap<String, FolderIdleHandle>();
	/**
	 * Last folder instance seen per path; rememberFolder compares by identity, so only a new
	 * instance (after a reopen) triggers registration.
	 */
	private HashMap<String, Folder> foldersByPath = new HashMap<String, Folder>();
	/**
	 * One delayed expunge per path, created on first need and rescheduled on each later count
	 * change.
	 */
	private HashMap<String, DelayedAction> expungeTasks = new HashMap<String, DelayedAction>();
	/**
	 * Filter search caches per folder path, created lazily and dropped when that folder's filter
	 * changes.
	 */
	private HashMap<String, ImapSearchCache> searchCaches = new HashMap<String, ImapSearchCache>();

	private SecondCache secondCache;
	private ServiceFacade serviceFacade;
	private FolderOptionsCache folderOptionsCache;
	private OfflineMailboxMessageRepository offlineRepository;
	/**
	 * Decided once from the address and host; it switches delete2 to flag and expunge each message
	 * separately.
	 */
	private boolean isAol;
	private SyncRegistry syncRegistry;

	private static class Capabilities {
		public boolean idle;
		public boolean uidPlus;
	}

	/**
	 * Only resolves shared services and subscribes to container events; no connection is made
	 * here, and openConnection needs setConnectionManager to have run first because it uses
	 * connectionManager directly.
	 */
	public ImapStore(AccountModel account, ProviderSettings settings) {
		super(account, settings);

		MemoryTracker.track(this);

		secondCache = DependencyLocator.getInstance3(SecondCache.class);
		serviceFacade = new ServiceFacade(email);
		folderOptionsCache = DependencyLocator.getInstance3(FolderOptionsCache.class);
		offlineRepository = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		isAol = EmailAddressUtils.isAolAccount(email, settings.host);
		syncRegistry = DependencyLocator.getInstance3(SyncRegistry.class);

		registerListeners();
	}

	public void setConnectionManager(ConnectionManager manager) {
		connectionManager = manager;
	}

	/**
	 * Returns null when the server lacks IDLE; registerFolder stores that null in the handle and
	 * removeIdleHandle skips it.
	 */
	protected IdleMonitor startIdleMonitor(String path, Folder folder) {
		if (!capabilities.idle) {
			return null;
		}

		IdleMonitor monitor = new IdleMonitor(email, path, folder);
		monitor.startIdle();
		return monitor;
	}

	/**
	 * Detaches the count listener and stops the monitor before dropping the entry; an unknown path
	 * is a no-op, and the path's connection is left open.
	 */
	private void removeIdleHandle(String path) {
		FolderIdleHandle handle = idleHandles.get(path);

		if (handle == null) {
			return;
		}

		Folder folder = handle.folder;

		if (folder != null) {
			folder.removeMessageCountListener(handle.listener);
		}

		IdleMonitor monitor = handle.idleMonitor;

		if (monitor != null) {
			monitor.stopIdle2();
		}

		idleHandles.remove(path);
	}

	/**
	 * Takes the highest-numbered INBOX message (its number equals the message count), converts it
	 * and drains every attachment stream in 512 KiB reads, bracketed by diagnostics5 start and
	 * stop; the reply carries only the request's action.
	 */
	private MailMessage readLatestMessage(MailMessage m) throws MessagingException {
		IMAPFolder f = getOpenFolder("INBOX");
		Message msg = f.getMessage(f.getMessageCount());

		MessageConverter converter = new MessageConverter();
		try {
			ComposeMessageData d = converter.fromMessage(msg);

			AppUtils.diagnostics5.start();
			try {
				for (Attachment2 a : d.attachments) {
					InputStream inputStream = a.stream;
					// The finally closes each stream even when a read throws; an IOException then
					// surfaces as a MessagingException.
					try {
						byte[] buffer = new byte[512 * 1024];

						while (inputStream.read(buffer) > 0) {
							// Reads the stream to the end.
						}
					} finally {
						inputStream.close();
					}
				}
			} finally {
				AppUtils.diagnostics5.stop();
			}
		} catch (IOException e) {
			throw new MessagingException(null, e);
		}

		return new MailMessage(m.action);
	}

	/**
	 * Clears the cached UID for the path, so checkSeenOnServer returns early until another one is
	 * stored, then queues an asynchronous SEEN update for the raw UIDs the offline repository
	 * holds for that UID.
	 */
	private void markReadOnOtherDevice(String path, ImapUid imapUid) {
		Analytics.AnalyticsEvent m = new Analytics.AnalyticsEvent();
		m.type = Analytics.AnalyticsEventType.ReadOnOtherDevice;
		m.account = email;
		m.folder = path;
		container.get(ReadOnOtherDeviceListener.class).accept(email);

		secondCache.putSecond(email, path, null);

		String[] rawUids = offlineRepository.findRawUidsByFolder(email, path, stringArray(imapUid.toString()));
		serviceFacade.executeAsync(TaskFactory2.updateFlags(path, rawUids, Flags.Flag.SEEN, true));
	}

	/**
	 * Searches the account's configured sent folder for the request's Message-IDs and replies with
	 * the Message-ID header of each hit, in search order.
	 */
	private MailMessage searchSentByMessageIds(MailMessage m) throws MessagingException {
		String accountEmail = email;
		AccountPreferences a = AccountPreferences.forEmail(accountEmail);
		IMAPFolder folder = getOpenFolder(a.sentFolder);
		MailMessage response = new MailMessage(MailAction.XXX);
		// The Message-ID headers of the messages found.
		List<String> matchingIds = new ArrayList<String>();
		for (Message found : MessageIdSync.searchByMessageIds(folder, m.messageIds)) {
			matchingIds.add(MailUtils.getHeaderValue(found, "Message-ID"));
		}
		response.matchingIds = matchingIds;
		return response;

	}

	/**
	 * Nothing is checked without a cached UID; a message that is gone from the folder and one now
	 * carrying SEEN are both treated as read elsewhere.
	 */
	private void checkSeenOnServer(String path, IMAPFolder folder) throws MessagingException {
		ImapUid imapUid = secondCache.getSecond(email, path);

		if (imapUid == null) {
			return;
		}

		IMAPMessage message = (IMAPMessage) folder.getMessageByUID(imapUid.uid);

		if (message == null) {
			markReadOnOtherDevice(path, imapUid);
			return;
		}

		// Discards the locally cached flags so getFlags reflects changes made by other clients
		// since the last fetch.
		ImapFolders.invalidateFlags(message);

		if (message.getFlags().contains(Flags.Flag.SEEN)) {
			markReadOnOtherDevice(path, imapUid);
		}
	}

	/**
	 * Removes by the normalized key, the same one getOrCreateConnection stores under; the manager
	 * is called even when no dedicated connection was made for the path.
	 */
	private void releaseConnection(String path) {
		MailConnection connection = connectionsByPath.remove(normalizePath(path));
		connectionManager.releaseConnection(connection);
	}

	/**
	 * INBOX in any letter case is reported under a fixed id rather than its server name; the flag
	 * fields come from MailUtils folder checks, with isEncrypted forced false for polling
	 * accounts, and name holds the hierarchy separator as a string.
	 */
	private RecipientInfo toRecipientInfo(Folder folder) throws MessagingException {
		RecipientInfo r = new RecipientInfo();
		r.address = folder.getFullName();
		if ("INBOX".equalsIgnoreCase(r.address)) {
			r.address = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		}
		r.displayName = folder.getName();

		if (isPolling) {
			r.isEncrypted = false;
		} else {
			r.isEncrypted = MailUtils.isFolderWithFlag2(folder);
		}
		r.isSigned = MailUtils.isFolderWithFlag1(folder);
		r.isVerified = MailUtils.isFolderWithChildren(folder);

		r.name = AndroidUtils.toStringOrNull(folder.getSeparator());
		return r;
	}

	private RecipientInfo[] toRecipientInfos(Folder[] folders) throws MessagingException {
		RecipientInfo[] recipientInfos = new RecipientInfo[folders.length];

		for (int i = 0; i < folders.length; i++) {
			Folder folder = folders[i];
			RecipientInfo r = toRecipientInfo(folder);

			recipientInfos[i] = r;
		}

		return recipientInfos;
	}

	/**
	 * Builds a one-second DelayedAction that runs expungeFolder for the captured path when it
	 * fires.
	 */
	private DelayedAction createExpungeTask(final String p) {
		return new DelayedAction(1000, false) {

			@Override
			public void execute() {
				expungeFolder(p);
			}
		};
	}

	private void registerPath(final String p) throws MessagingException {
		IMAPFolder folder = getOpenFolder(p);
		registerFolder(p, folder);
	}

	/**
	 * Added and removed events are handled alike, so any change in message count leads to the same
	 * delayed expunge.
	 */
	private MessageCountListener createCountListener(final String path) {
		return new MessageCountListener() {

			@Override
			public void messagesAdded(MessageCountEvent e) {
				onMessagesChanged(e, path);
			}

			@Override
			public void messagesRemoved(MessageCountEvent e) {
				onMessagesChanged(e, path);
			}
		};
	}

	/**
	 * The task is created once per path and reused; every later count change calls schedule on
	 * that same instance.
	 */
	private void scheduleExpunge(String p) {
		if (!expungeTasks.containsKey(p)) {
			expungeTasks.put(p, createExpungeTask(p));
		}

		expungeTasks.get(p).schedule();
	}

	private boolean isAccountEmail(String e) {
		return StringUtils.equalsIgnoreCase(e, email);
	}

	private void fetchHeaders(Folder folder, Message... messages) throws MessagingException {
		AppUtils.fetchHeaders(folder, messages);
	}

	/**
	 * Only the idle handle is released; foldersByPath, syncPaths and the path's connection are
	 * left as they are.
	 */
	private void unregisterFolder(String path) throws MessagingException {
		removeIdleHandle(path);
	}

	/**
	 * Round-trips the message through a temporary .eml file under a random name, so the returned
	 * copy is read from disk rather than the folder; a save failure becomes a MessagingException
	 * and a load failure a RuntimeException.
	 */
	private MimeMessage copyToMimeMessage(Folder folder, Message message) throws MessagingException {
		String file = String.format("%s/%s", AppPaths.getTmpPath(), AppUtils.newUuid());
		AppUtils.deleteFile2(new File(file));

		try {
			AppUtils.saveAsEml(message, file);
		} catch (IOException e) {
			throw new MessagingException(null, e);
		}

		try {
			return AppUtils.loadMimeMessage(file, true);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private AccountServices getAccountServices() {
		return AccountRegistry.getServices(email);
	}

	/**
	 * Null in gives null out, which lets upload2 pass a missed lookup straight through; otherwise
	 * the pair comes from the message's own folder UIDVALIDITY and UID.
	 */
	private AppendUID getAppendUid(Message message) throws MessagingException {
		if (message == null) {
			return null;
		}

		IMAPFolder f = (IMAPFolder) message.getFolder();
		long uidValidity = f.getUIDValidity();
		long uid = f.getUID(message);
		return new AppendUID(uidValidity, uid);
	}

	/**
	 * Returns null without searching when isYandex holds, and also when the search throws (that
	 * failure is logged as a warning), so callers cannot tell these cases from a miss and upload2
	 * appends.
	 */
	private Message findMessageById(IMAPFolder folder, String messageId) throws MessagingException {
		if (isYandex()) {
			// Yandex accounts skip the Message-ID lookup.
			return null;
		}

		// A NOOP goes to the server before the SEARCH runs on the same folder.
		MailUtils.noopFolder(folder);

		try {
			return AndroidUtils.firstElement(folder.search(new MessageIDTerm(messageId)));
		} catch (MessagingException e) {
			Track.it(ThrowableUtils.getSummary(e), "Warning");
		}

		return null;
	}

	/**
	 * Special paths are checked first, so a subscribed special path still uses the inbox
	 * connection; only synced paths get their own connection, created on first use.
	 */
	private MailConnection getConnectionFor(String path) {
		if (isSpecialPath(path)) {
			return inboxConnection;
		} else if (isSyncPath(path)) {
			// ensure connection
			return getOrCreateConnection(path);
		} else {
			return secondaryConnection;
		}
	}

	/**
	 * Null when no services are registered for the account; openConnection then leaves
	 * monitorChanges false.
	 */
	private ConnectionController getConnectionController() {
		AccountServices services = getAccountServices();

		if (services == null) {
			return null;
		}

		return services.getService(ConnectionController.class);
	}

	private IMAPFolder getRootFolder() throws MessagingException {
		return (IMAPFolder) foldersConnection.getFolder("/");
	}

	/**
	 * Folders hidden by the model never get a filter, so openFolder2 and getByMsgNo2 use plain
	 * server numbering for them.
	 */
	private MailFilter getFilterFor(String path) {
		if (FolderUtils.isHiddenFolderByModel(email, path)) {
			return null;
		}

		return AppUtils.findFilterRule(email, path);
	}

	/**
	 * Lists every folder with the "*" pattern and stores the root separator as the account's
	 * hierarchy delimiter before converting.
	 */
	private MailMessage listFolders() throws MessagingException {
		IMAPFolder rootFolder = getRootFolder();
		Folder[] folders = rootFolder.list("*");

		AppUtils.setHierarchyDelimiter(email, "" + rootFolder.getSeparator());

		return TaskFactory.getFoldersHierarchyTask(toRecipientInfos(folders));
	}

	/**
	 * Reads the current cache version once and uses it for both the count and the lookup; the
	 * index is mapped through RangeUtils.stepIndexInDirection with that count, and the hit's
	 * headers are fetched up front.
	 */
	private Message fetchFromSearch(int index, Folder folder, ImapSearchCache searchCache) throws MessagingException {
		int version = searchCache.getVersion();
		Message m = searchCache.getMessage(version, RangeUtils.stepIndexInDirection(index, searchCache.getMessageCount(version), 3));
		fetchHeaders(folder, arrayOf(m));
		return m;
	}

	/**
	 * A stored UID is only meaningful under the UIDVALIDITY it was taken with, so a mismatch fails
	 * instead of fetching some other message; a UID missing from the folder yields null.
	 */
	private Message getMessageByUidString(Folder folder, String uid) throws MessagingException {
		IMAPFolder imapFolder = (IMAPFolder) folder;
		ImapUid parseImapUid = ImapUid.parse(uid);
		if (imapFolder.getUIDValidity() != parseImapUid.uidValidity) {
			throw new RuntimeException("Uid validity check failed.");
		}
		return imapFolder.getMessageByUID(parseImapUid.uid);
	}

	/**
	 * All strings are parsed and checked before any fetch, so one stale UIDVALIDITY fails the
	 * whole batch and no message is fetched.
	 */
	private Message[] getMessagesByUidStrings(IMAPFolder folder, String[] uids) throws MessagingException {
		long[] nativeUids = new long[AndroidUtils.lengthOfObjects(uids)];
		int index = 0;

		for (String uid : uids) {
			ImapUid parseImapUid = ImapUid.parse(uid);
			if (folder.getUIDValidity() != parseImapUid.uidValidity) {
				throw new RuntimeException("Uid validity check failed.");
			}

			nativeUids[index] = parseImapUid.uid;
			index++;
		}

		return getMessagesByUids(folder, nativeUids);
	}

	private static IndexState getIndexState(MailMessage m) {
		if (m == null) {
			return null;
		}
		return m.indexState;
	}

	/**
	 * Lazily creates the cache for the path and keeps it until onFilterUpdated drops it, so
	 * repeated opens and reads share one cache.
	 */
	private ImapSearchCache getSearchCache(String folder) {
		if (!searchCaches.containsKey(folder)) {
			searchCaches.put(folder, new ImapSearchCache());
		}

		return searchCaches.get(folder);
	}

	/**
	 * Sends a single SEARCH that ORs one Message-ID term per id; for ids a and b the term is OR(a,
	 * b). Each hit is formatted with the folder's current UIDVALIDITY, and no hits give an empty
	 * array.
	 */
	private String[] findUidsByMessageIds(IMAPFolder folder, List<String> messageIds) throws MessagingException {
		int n = messageIds.size();
		SearchTerm[] terms = new SearchTerm[n];

		for (int i = 0; i < n; i++) {
			terms[i] = new MessageIDTerm(messageIds.get(i));
		}

		Message[] messages = folder.search(new OrTerm(terms));

		if (AndroidUtils.isEmptyArray(messages)) {
			return new String[0];
		}

		String[] uids = new String[messages.length];

		for (int i = 0; i < messages.length; i++) {
			Message message = messages[i];
			uids[i] = ImapUid.formatMessageUid(folder, message);
		}

		return uids;
	}

	/**
	 * The normalized key makes different spellings of one path share a single dedicated
	 * connection.
	 */
	private MailConnection getOrCreateConnection(String path) {
		path = normalizePath(path);

		if (!connectionsByPath.containsKey(path)) {
			connectionsByPath.put(path, connectionManager.getConnection(path));
		}

		return connectionsByPath.get(path);
	}

	private String normalizePath(String path) {
		return AppUtils.subscribedUrl(path);
	}

	private List<String> loadSubscribedPaths() {
		return folderOptionsCache.getSubscribedPaths(email);
	}

	/**
	 * Inbox and root paths both resolve to the server's INBOX; the folder is looked up on the
	 * folders connection and is not opened here.
	 */
	private Folder getFolderByPath(String path) throws MessagingException {
		if (FolderUtils.isInboxFolder(path) || FolderUtils.isRootFolder(path)) {
			return getRootFolder().getFolder("INBOX");
		}

		return getRootFolder().getFolder(path);
	}

	private String getImapUid(Folder folder, Message m) throws MessagingException {
		return SyncKeys.getImapUid((IMAPFolder) folder, m);
	}

	private boolean needsSearch(MailFilter f) {
		return AppUtils.isFilterNotEmpty(f);
	}

	/**
	 * The same folder instance already wired for the path is left alone; otherwise the folder is
	 * wired and then passed to onFolderOpened.
	 */
	private void registerFolder(String path, Folder folder) throws MessagingException {
		if (isIdleHandleFor(path, folder)) {
			return;
		}

		// The old handle's listener and IDLE monitor are released before the new folder is wired
		// up; the dedicated connection, which may hold the new folder, stays until unsubscribe.
		removeIdleHandle(path);

		FolderIdleHandle idleHandle = new FolderIdleHandle();

		idleHandle.folder = folder;
		idleHandle.listener = attachCountListener(path, folder);
		idleHandle.idleMonitor = startIdleMonitor(path, folder);
		idleHandles.put(path, idleHandle);

		onFolderOpened(path, folder);
	}

	/**
	 * Root, inbox, trash and archive paths count as special; these always use the inbox
	 * connection.
	 */
	private boolean isSpecialPath(String path) {
		if (FolderUtils.isRootFolder(path) || FolderUtils.isInboxFolder(path) || FolderUtils.isTrashPath(path)) {
			return true;
		}

		if (FolderUtils.isArchiveFolder(path)) {
			return true;
		}

		return false;
	}

	/**
	 * Identity, not equality: a folder reopened by getOpenFolder is a new object and so gets a
	 * fresh handle.
	 */
	private boolean isIdleHandleFor(String path, Folder folder) {
		FolderIdleHandle idleHandle = idleHandles.get(path);

		if (idleHandle == null) {
			return false;
		}

		return idleHandle.folder == folder;
	}

	private boolean isUnseen(Message message) throws MessagingException {
		return !isSeen(message);
	}

	private boolean isHiddenPath(String path) {
		return FolderUtils.isHiddenFolder(email, path, false);
	}

	/**
	 * Both online mode and subscription are required; a path with no stored options is treated as
	 * not subscribed.
	 */
	private boolean isOnlineSubscribed(String path) {
		FolderOptions folderOptions = folderOptionsCache.get(email, path);

		if (folderOptions == null) {
			return false;
		}

		return folderOptions.isOnline() && folderOptions.isSubscribed;
	}

	private boolean isSeen(Message message) throws MessagingException {
		return message.getFlags().contains(Flags.Flag.SEEN);
	}

	/**
	 * Compares the raw path, without normalizePath.
	 */
	private boolean isSyncPath(String path) {
		return syncPaths.contains(path);
	}

	private boolean isYandex() {
		return StringUtils.endsWith(email, "@yandex.ru");
	}

	private void recordFolderOpen(String path, Folder folder) throws MessagingException {
		AppUtils.recordOpen(email, path);
	}

	/**
	 * Ordinary paths are registered unless hidden, while special or synced paths are registered
	 * only while monitorChanges is on; a folder instance already remembered for the path returns
	 * early.
	 */
	private void rememberFolder(String path, IMAPFolder folder) throws MessagingException {
		if (foldersByPath.get(path) == folder) {
			return;
		}

		foldersByPath.put(path, folder);

		if (!isSpecialPath(path) && !isSyncPath(path)) {
			if (!isHiddenPath(path)) {
				registerFolder(path, folder);
			}
		} else if (monitorChanges) {
			registerFolder(path, folder);
		}
	}

	/**
	 * Goes through getOpenFolder, which may reopen the folder, then reruns onFolderOpened so
	 * listeners see the result; messaging and illegal-state errors are only logged because this
	 * runs from a delayed action.
	 */
	private void expungeFolder(String p) {
		try {
			Folder f = getOpenFolder(p);
			try {
				f.expunge();
			} catch (ArrayIndexOutOfBoundsException e) {
				// Rethrown with the host name attached.
				throw new RuntimeException(settings.host, e);
			}
			onFolderOpened(p, f);
		} catch (MessagingException e) {
			Track.it(e);
		} catch (IllegalStateException e) {
			Track.it(e);
		}
	}

	/**
	 * Returns the listener so removeIdleHandle can later detach exactly this one.
	 */
	private MessageCountListener attachCountListener(final String p, Folder folder) {
		MessageCountListener listener = createCountListener(p);
		folder.addMessageCountListener(listener);
		return listener;
	}

	private static <T> T[] arrayOf(T... a) {
		return a;
	}

	private String[] stringArray(String... a) {
		return a;
	}

	private void saveAttachment(MailMessage m) throws MessagingException, IOException, ObjectIsGoneException {
		Track.me("Embedded", "[ImapSession] onSaveAttachment()");
		Track.it("ImapSession, SaveAttachment", "Attachments");

		AttachmentSaver saver = new AttachmentSaver(this, m);
		saver.saveAttachment();

		Track.me("Embedded", "[ImapSession] onSaveAttachment() / done");
	}

	/**
	 * Both subscriptions go through eventBus and ignore events for other accounts; a subscription
	 * event's second value is passed on, but onSubscriptionsChanged resyncs every subscribed path.
	 */
	private void registerListeners() {
		container.subscribe(eventBus, new MailFilterCallback() {

			@Override
			public void onFilter(MailFilter f) {
				if (!isAccountEmail(f.email)) {
					return;
				}

				onFilterUpdated(f);
			}
		});

		container.subscribe(eventBus, new StringPairListener() {

			@Override
			public void accept(String a, String b) {
				if (!isAccountEmail(a)) {
					return;
				}

				onSubscriptionsChanged(b);
			}
		});
	}

	/**
	 * Nearly every request opens its folder here, so this is where new folder instances get
	 * listeners and IDLE monitors.
	 */
	protected IMAPFolder getOpenFolder(String path) throws MessagingException {
		Track.me("X1", "open folder/noop. email=%s, path=%s", email, path);

		IMAPFolder f;

		try {
			StoreFolderPool folders = getConnectionFor(path);
			f = (IMAPFolder) folders.getFolder(path);

			// A pooled folder that is no longer open is evicted so the next getFolder returns a
			// fresh one.
			if (!f.isOpen()) {
				folders.removeFolder(path, f);
				f = (IMAPFolder) folders.getFolder(path);
			}
		} catch (MessagingException e) {
			// Reported as a soft connect failure.
			throw new SoftConnectException(e);
		}

		// Runs after a successful open; for a new instance this may call onFolderOpened, which can
		// queue a refresh.
		rememberFolder(path, f);
		return f;
	}

	/**
	 * Special and hidden paths only notify (the server's INBOX, which a search opens, as the root the
	 * phone keeps the inbox under); online subscribed paths are processed; others are just recorded
	 * as opened.
	 */
	protected void onFolderOpened(String p, Folder f) throws MessagingException {
		// notifyStateChange gets ROOT_ID for the inbox and the path itself for any other special
		// or hidden path.
		if (isSpecialPath(p) || isHiddenPath(p)) {
			notifyStateChange(FolderUtils.isInboxFolder(p) ? FolderUtils.ROOT_ID : p);
		} else if (isOnlineSubscribed(p)) {
			AppUtils.queueFolderRefresh(email, p, f);
		} else {
			recordFolderOpen(p, f);
		}
	}

	/**
	 * Unsubscribes before subscribing; with syncPaths {A, B} and subscribed [B, C], A is
	 * unsubscribed and C subscribed. An exception stops the rest of the loop.
	 */
	protected void syncSubscriptions() throws MessagingException {
		List<String> paths = loadSubscribedPaths();

		PairComparison<String, String> diff = AppUtils.computeDiff(syncPaths, paths);

		for (String path : diff.leftOnly) {
			unsubscribeFolder(path);
		}

		for (String path : diff.rightOnly) {
			subscribeFolder(path);
		}
	}

	/**
	 * Iterates over a copy of the keys because removeIdleHandle removes entries from idleHandles.
	 */
	private void closeAllIdleHandles() {
		for (String path : new ArrayList<String>(idleHandles.keySet())) {
			removeIdleHandle(path);
		}
	}

	/**
	 * Without change monitoring no dedicated connections are kept, so the event is dropped; resync
	 * failures are logged, not thrown.
	 */
	protected void onSubscriptionsChanged(String path) {
		if (!monitorChanges) {
			return;
		}

		try {
			syncSubscriptions();
		} catch (MessagingException e) {
			Track.it(e);
		}
	}

	/**
	 * Dropping the cache makes the next open or read build a new one under the updated filter.
	 */
	protected void onFilterUpdated(MailFilter f) {
		AppUtils.recordOpen(email, f.path);
		searchCaches.remove(f.path);
	}

	/**
	 * Additions and removals are handled the same way: both only schedule the path's delayed
	 * expunge.
	 */
	protected void onMessagesChanged(MessageCountEvent e, String path) {
		scheduleExpunge(path);
	}

	public ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	public ConnectionManager getConnectionPool() {
		return connectionManager;
	}

	/**
	 * The path joins syncPaths before registerPath, so getConnectionFor already routes it to a
	 * dedicated connection.
	 */
	protected void subscribeFolder(String path) throws MessagingException {
		syncPaths.add(path);
		registerPath(path);
	}

	/**
	 * Leaving syncPaths first routes later opens of the path back to the secondary connection
	 * before its dedicated one is released.
	 */
	protected void unsubscribeFolder(String path) throws MessagingException {
		syncPaths.remove(path);
		unregisterFolder(path);
		releaseConnection(path);
	}

	public Message[] getMessagesByUids(IMAPFolder folder, long[] uids) throws MessagingException {
		// The caller's array is sorted in place, and results come back in ascending UID order, not
		// input order; the null entries JavaMail leaves for UIDs no longer in the folder are dropped,
		// so a message already gone only skips itself.
		Arrays.sort(uids);
		return AndroidUtils.nonNullListOf(folder.getMessagesByUID(uids)).toArray(new Message[0]);
	}

	/**
	 * Dispatches auxiliary actions; actions that produce nothing fall through to a reply carrying
	 * only the action, and unlisted actions throw NotSupportedException.
	 */
	@Override
	public MailMessage call2(MailMessage m) throws MessagingException {
		try {
			MailAction a = m.action;

			if (a == MailAction.PreloadAttachments) {
				SessionUtils.preloadAttachments(this, m);
			} else if (a == MailAction.SaveAttachment) {
				saveAttachment(m);
			} else if (a == MailAction.SaveAsEml) {
				SessionUtils.saveAsEml(this, m);
			} else if (a == MailAction.GetFoldersHierarchy) {
				return listFolders();
			} else if (a == MailAction.XXX) {
				// Answered with the default response below.
			} else if (a == MailAction.Test1) {
				return readLatestMessage(m);
			} else {
				throw new NotSupportedException();
			}
		} catch (IOException e) {
			throw new MessagingException(null, e);
		} catch (ObjectIsGoneException e) {
			throw new RuntimeException(e);
		}

		return new MailMessage(m.action);
	}

	/**
	 * Renames within the parent named by m.folder, from m.name to m.newName; a false result from
	 * the server becomes a MessagingException.
	 */
	@Override
	public MailMessage renameFolder3(MailMessage m) throws MessagingException {
		Folder root = foldersConnection.getFolder(m.folder);
		Folder from = root.getFolder(m.name);
		Folder to = root.getFolder(m.newName);

		if (!from.renameTo(to)) {
			throw new MessagingException(Strings.cannotModifyFolder());
		}

		return TaskFactory.newFolderTask(to.getFullName());
	}

	/**
	 * Three counting modes: a request with index state gets a fresh text-search cache that is
	 * handed back in the reply for getByMsgNo2; a non-empty filter uses the shared per-path cache;
	 * otherwise the server's message count is used.
	 */
	@Override
	public MailMessage openFolder2(MailMessage m) throws MessagingException {
		Folder folder = getOpenFolder(m.folder);
		MailFilter f = getFilterFor(m.folder);

		if (m.indexState != null) {
			ImapSearchCache searchCache = new ImapSearchCache();
			searchCache.attachText(folder, m.indexState.accountName);
			MailMessage r = TaskFactory.openFolderByIdTask(searchCache.getMessageCount(searchCache.getVersion()));

			r.indexState = new IndexState();
			r.indexState.data = searchCache;

			return r;
		}

		if (needsSearch(f)) {
			ImapSearchCache searchCache = getSearchCache(m.folder);
			searchCache.attachFilter(folder, f);
			return TaskFactory.openFolderByIdTask(searchCache.getMessageCount(searchCache.getVersion()));
		} else {
			return TaskFactory.openFolderByIdTask(folder.getMessageCount());
		}
	}

	/**
	 * The nested finally blocks make each teardown step run even when an earlier one throws.
	 */
	@Override
	public void close() throws MessagingException {
		Track.me("ConnectionManagement", "[ImapSession] close()");

		try {
			closeAllIdleHandles();
		} finally {
			try {
				connectionManager.closeAll();
			} finally {
				super.close();
			}
		}
	}

	/**
	 * A move between accounts only appends when no copy with the same Message-ID exists. Other
	 * uploads reply with a UID, either the existing copy's or that of a new append marked SEEN.
	 */
	@Override
	public MailMessage upload2(MailMessage m) throws MessagingException {
		if (AndroidUtils.equal("moveBetweenAccounts", m.operation)) {
			IMAPFolder folder = getOpenFolder(m.folder);
			String messageId = AppUtils.getMessageId((MimeMessage) m.message);
			DraftsTrace.trace("imap.upload(path = %s, message-id = %s)", m.folder, messageId);

			if (messageId == null) {
				throw new RuntimeException("Message-Id should not be 'null'.");
			}

			if (findMessageById(folder, messageId) == null) {
				folder.appendMessages(new Message[] { m.message });
			}

			DraftsTrace.trace("imap.upload(path = %s, message-id = %s) => OK", m.folder, messageId);
			return TaskFactory.copyTask(m);
		}

		IMAPFolder folder = getOpenFolder(m.folder);
		String messageId = MailUtils.getHeaderValue(m.message, "Message-ID");
		DraftsTrace.trace("imap.upload(path = %s, message-id = %s)", m.folder, messageId);

		if (messageId == null) {
			throw new RuntimeException("Message-Id should not be 'null'.");
		}

		AppendUID appendUid = getAppendUid(findMessageById(folder, messageId));

		if (appendUid == null) {
			/*
			 * Set \SEEN.
			 */
			m.message.setFlag(Flags.Flag.SEEN, true);

			// appendUIDMessages gives a null entry when the server sends no APPENDUID, so the
			// message is searched for again by Message-ID.
			appendUid = folder.appendUIDMessages(new Message[] { m.message })[0];
			if (appendUid == null) {
				appendUid = getAppendUid(findMessageById(folder, messageId));
				if (appendUid == null) {
					throw new RuntimeException("Can't lookup UID by Message-Id.");
				}
			}
		}

		String uid = ImapUid.formatAppendUid(appendUid);
		DraftsTrace.trace("imap.upload(path = %s, message-id = %s) => OK, uid = %s", m.folder, messageId, uid);
		return TaskFactory.mailUploadTask(ItemRef.of(uid));
	}

	/**
	 * Returns null for ordinary paths without opening anything.
	 */
	protected IMAPFolder getFolderIfSpecial(String path) throws MessagingException {
		if (!isSpecialPath(path) && !isSyncPath(path)) {
			return null;
		}

		return getOpenFolder(path);
	}

	/**
	 * A negative number fails at once. The message comes from the request's index-state search,
	 * from the filter search, or directly by number; index and removal failures all become
	 * ObjectIsGoneException.
	 */
	@Override
	public MailMessage getByMsgNo2(String path, int messageNumber, MailMessage r) throws MessagingException, ObjectIsGoneException {
		if (messageNumber < 0) {
			throw new ObjectIsGoneException();
		}
		Folder folder = getOpenFolder(path);
		int count = folder.getMessageCount();
		MessagePageRange pageRange = new MessagePageRange(count, messageNumber);

		try {
			Message message;
			MailFilter f = getFilterFor(path);
			IndexState indexState = getIndexState(r);

			if (indexState != null) {
				message = fetchFromSearch(messageNumber, folder, indexState.data);
			} else if (needsSearch(f)) {
				ImapSearchCache searchCache = getSearchCache(path);
				searchCache.attachFilter(folder, f);
				message = fetchFromSearch(messageNumber, folder, searchCache);
			} else {
				// Headers are fetched for the whole page around the requested number, not just
				// this message.
				Message[] messages = folder.getMessages(pageRange.startPage, pageRange.endPage);
				message = folder.getMessage(messageNumber);
				fetchHeaders(folder, messages);
			}

			// Built as the offline loader builds its rows: the list reads msgNo, uid and account.
			Identifier uid = Identifier.of(getImapUid(folder, message));
			MailMessage mailMessage = SessionUtils.createMessage(message, messageNumber, uid);
			mailMessage.uid = uid;
			mailMessage.account = email;
			mailMessage.accountEmail = email;
			mailMessage.itemRef = ItemRef.of(getImapUid(folder, message));
			mailMessage.messageNumber = messageNumber;
			mailMessage.seen = message.isSet(Flags.Flag.SEEN);
			mailMessage.flagged = message.isSet(Flags.Flag.FLAGGED);
			mailMessage.answered = message.isSet(Flags.Flag.ANSWERED);
			mailMessage.priority = MessagePriority.getPriority(message);

			// Single-element arrays act as out-parameters for classifyMessage.
			boolean[] spam = { false };
			boolean[] notSpam = { false };
			AppUtils.classifyMessage(message, spam, notSpam);
			mailMessage.notSpam = notSpam[0];
			mailMessage.spam = spam[0];

			return mailMessage;
		} catch (IndexOutOfBoundsException e) {
			throw new ObjectIsGoneException();
		} catch (MessageRemovedException e) {
			throw new ObjectIsGoneException();
		}
	}

	/**
	 * The fixed path here is the one openConnection registers; after it, each synced path is
	 * reopened so a dropped dedicated connection shows up as well.
	 */
	@Override
	public void noop2() throws MessagingException {
		Track.it("noop, " + email, "Noop");

		String path = "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}";
		IMAPFolder folder = getOpenFolder(path);
		// IMAPFolder.isOpen sends a NOOP only after a second without replies; this one always does, so a
		// dropped connection fails here (and the request is retried on a new session).
		MailUtils.noopFolder(folder);
		syncRegistry.markSynced(email, path);

		for (String p : syncPaths) {
			getOpenFolder(p);
			syncRegistry.markSynced(email, p);
		}

		// Runs last, after the inbox and every synced path are marked synced.
		checkSeenOnServer(path, folder);
	}

	/**
	 * A null parent means the root "/"; when the server rejects a folder type that holds both
	 * folders and messages, creation is retried with messages only.
	 */
	@Override
	public MailMessage createFolder2(MailMessage m) throws MessagingException {
		if (m.folder == null) {
			m.folder = "/";
		}

		Folder f = foldersConnection.getFolder(m.folder);
		f = f.getFolder(m.name);

		boolean ok;
		try {
			ok = f.create(Folder.HOLDS_FOLDERS | Folder.HOLDS_MESSAGES);
		} catch (MessagingException e) {
			// Retried with messages only when the combined type is rejected.
			if (AndroidUtils.equal("Unsupported type", e.getMessage())) {
				ok = f.create(Folder.HOLDS_MESSAGES);
			} else {
				throw e;
			}
		}

		if (!ok) {
			throw new MessagingException(Strings.cannotCreateFolder());
		}

		return TaskFactory.createFolderTask(f.getFullName());
	}

	/**
	 * The inbox and the root both list children of INBOX ("Inbox" for polling accounts), while an
	 * empty path or "/" lists the top level with "%".
	 */
	@Override
	public MailMessage getFolders3(String path, MailMessage r) throws MessagingException {
		IMAPFolder rootFolder = getRootFolder();
		if (FolderUtils.isInboxFolder(path) || FolderUtils.isRootFolder(path)) {
			// Polling accounts use "Inbox".
			if (isPolling) {
				path = "Inbox";
			} else {
				path = "INBOX";
			}
		}

		String pattern;
		if (path.equals("") || path.equals("/")) {
			pattern = "%";
		} else {
			pattern = path + "/%";
		}

		// Slashes are swapped after joining, so with separator '.', "Work/Sub" becomes
		// "Work.Sub.%".
		pattern = pattern.replace('/', rootFolder.getSeparator());
		Folder[] folders = rootFolder.list(pattern);
		return TaskFactory.getFoldersTask(path, toRecipientInfos(folders));
	}

	/**
	 * Messages leaving the spam folder are passed to SpamClassifier.addSenders; the target folder
	 * is only looked up, not opened.
	 */
	@Override
	public MailMessage move2(String path, String folderTo, String[] localUids, MailMessage r) throws MessagingException {
		IMAPFolder oldFolder = getOpenFolder(path);
		Folder newFolder = getFolderByPath(folderTo);

		Message[] messages = getMessagesByUidStrings(oldFolder, localUids);

		if (FolderUtils.isSpamFolder(email, path)) {
			SpamClassifier.addSenders(AndroidUtils.mapAll(AndroidUtils.listOf(messages), FieldGetters.messageId));
		}

		// The copy must finish before the originals are flagged and expunged, or they would be
		// lost. Each message is copied on its own, so a message already gone only skips itself.
		for (Message message : messages) {
			try {
				oldFolder.copyMessages(AndroidUtils.arrayOf(message), newFolder);
			} catch (MessageRemovedException e) {
				// Message already removed; ignored.
			}
		}

		try {
			oldFolder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
			oldFolder.expunge();
		} catch (MessageRemovedException e) {
			// Message already removed; ignored.
		}

		return TaskFactory.moveTask();
	}

	/**
	 * UIDs are checked against the folder's UIDVALIDITY before the flag is set; the reply echoes
	 * the requested UIDs.
	 */
	@Override
	public MailMessage updateFlag2(String path, String[] uids, Flags.Flag flag, boolean set, MailMessage r) throws MessagingException {
		IMAPFolder folder = getOpenFolder(path);
		folder.setFlags(getMessagesByUidStrings(folder, uids), new Flags(flag), set);
		return TaskFactory.updateFlagTask(uids, flag, set);
	}

	/**
	 * UIDs come from offline items when given, else from the request's Message-IDs, else from
	 * localUids. Messages are copied when folderTo differs from path, then flagged deleted and
	 * expunged.
	 */
	@Override
	public MailMessage delete2(String path, String[] localUids, String folderTo, SyncTarget syncTarget, MailMessage r) throws MessagingException {
		IMAPFolder folder = getOpenFolder(path);

		List<AccountTypes.Account2> pocItems = AppUtils.getPocItems(r);
		if (pocItems != null) {
			List<String> fallbackToUidList = AndroidUtils.newArrayList();
			List<String> uidList = AndroidUtils.newArrayList();

			for (AccountTypes.Account2 i : pocItems) {
				// An item's password field holds its UID string and its domain field a Message-ID
				// fallback; with item validity 5 and folder validity 7, the domain is searched for
				// instead.
				ImapUid imapUid = ImapUid.parse(i.password);

				if (folder.getUIDValidity() != imapUid.uidValidity) {
					if (AndroidUtils.isNotEmptyString(i.domain)) {
						// fallback to Message-Id
						fallbackToUidList.add(i.domain);
					} else {
						throw new RuntimeException("Uid validity check failed (and there is no fallback strategy).");
					}
				} else {
					uidList.add(i.password);
				}
			}

			if (AndroidUtils.isNotEmptyList(fallbackToUidList)) {
				// Found UIDs are formatted with the current UIDVALIDITY, so they pass the check in
				// getMessagesByUidStrings.
				String[] fallbacklUids = findUidsByMessageIds(folder, fallbackToUidList);

				for (String imapUid : fallbacklUids) {
					uidList.add(imapUid);
				}
			}

			localUids = AndroidUtils.toTypedArray(uidList, String.class);

		} else if (r != null) {
			List<String> messageIds = r.messageIds;
			if (messageIds != null) {
				localUids = findUidsByMessageIds(folder, messageIds);
			}
		}

		Message[] messages = getMessagesByUidStrings(folder, localUids);
		if (!StringUtils.isNullOrEmpty(folderTo) && !StringUtils.equals(path, folderTo)) {
			Folder newFolder = getFolderByPath(folderTo);
			// Each message is copied on its own, so a message already gone only skips itself and
			// the others still reach the target before all are flagged and expunged below.
			for (Message message : messages) {
				try {
					folder.copyMessages(AndroidUtils.arrayOf(message), newFolder);
				} catch (MessageRemovedException e) {
					// Message already removed; ignored.
				}
			}
		}

		try {
			if (isAol) {
				// AOL: messages are deleted and expunged one at a time.
				for (Message message : messages) {
					try {
						folder.setFlags(AndroidUtils.arrayOf(message), new Flags(Flags.Flag.DELETED), true);
						folder.expunge();
					} catch (MessageRemovedException e) {
						// Message already removed; ignored.
					}
				}
			} else {
				try {
					folder.setFlags(messages, new Flags(Flags.Flag.DELETED), true);
				} catch (MessageRemovedException e) {
					// Message already removed; ignored.
				}
			}
		} catch (MessagingException e) {
			// Only failures caused by a CommandFailedException are tolerated; the final expunge
			// runs either way.
			if (ThrowableUtils.hasCauseOfType(e, CommandFailedException.class)) {
				// A failed server command is logged and ignored.
				Track.it(e);
			} else {
				throw e;
			}
		}

		folder.expunge();

		// Returns the resolved UIDs, which may differ from the localUids passed in.
		return TaskFactory.deleteTask(localUids);
	}

	/**
	 * A null reference falls back to lookup by message number, wrapping a gone message as a
	 * RuntimeException; a UID not found on the server throws MessageNotFoundOnServerException.
	 */
	@Override
	public MailMessage getByUid2(String path, Identifier ref, boolean peek, MailMessage r) throws MessagingException {
		if (ItemRef.getValue(ref) == null) {
			try {
				return getByMsgNo2(path, r.messageNumber, r);
			} catch (ObjectIsGoneException e) {
				throw new RuntimeException(e);
			}
		}

		IMAPFolder folder = getOpenFolder(path);
		Message message = getMessageByUidString(folder, ref.value);

		if (message == null) {
			throw new MessageNotFoundOnServerException();
		}

		((IMAPMessage) message).setPeek(peek);

		// Peek keeps the fetch from marking the message read; otherwise SEEN is set explicitly.
		if (!peek && isUnseen(message)) {
			message.setFlag(Flags.Flag.SEEN, true);
		}

		MimeMessage mimeCopy;

		// A MIME copy is detached from the folder through a temporary file; without it only
		// headers are prefetched and the live message is returned.
		if (r.asMimeMessage) {
			mimeCopy = copyToMimeMessage(folder, message);
		} else {
			mimeCopy = null;
			fetchHeaders(folder, message);
		}

		MailMessage w = new MailMessage();
		if (mimeCopy != null) {
			w.message = mimeCopy;
		} else {
			w.message = message;
		}

		w.accountEmail = email;
		w.itemRef = ItemRef.of(Identifier.getValue(ref));
		w.messageNumber = message.getMessageNumber();
		// MessageIndexer reads the number on the server under this name.
		w.indexOnServer = w.messageNumber;
		w.seen = message.isSet(Flags.Flag.SEEN);
		w.flagged = message.isSet(Flags.Flag.FLAGGED);
		w.answered = message.isSet(Flags.Flag.ANSWERED);
		return w;
	}

	/**
	 * Closing with expunge before delete; an illegal-state failure from close is ignored.
	 * delete(true) also removes subfolders, and the path's idle handle is released afterwards.
	 */
	@Override
	public MailMessage deleteFolder2(MailMessage m) throws MessagingException {
		Folder f = getOpenFolder(m.folder);

		try {
			f.close(true);
		} catch (IllegalStateException e) {
			// Ignored when the folder cannot be closed.
		}

		if (!f.delete(true)) {
			throw new MessagingException(Strings.cannotModifyFolder());
		}

		unregisterFolder(m.folder);

		return TaskFactory.deleteFolderTask();
	}

	/**
	 * Runs a NOOP request synchronously through the service facade; an interruption is only
	 * logged.
	 */
	@Override
	protected void onKeepAlive() throws MessagingException {
		try {
			serviceFacade.syncCall2(TaskFactory2.createNoop());
		} catch (InterruptedException e) {
			Track.it(e);
		}
	}

	/**
	 * Capabilities are read before registerPath so startIdleMonitor knows whether IDLE is
	 * available, and the fixed path is registered before the subscribed paths. Failures are logged
	 * when diagnostic tracking is on, then rethrown.
	 */
	@Override
	public void openConnection() throws MessagingException {
		try {
			log("onOpen.1");
			inboxConnection = connectionManager.getConnection("inbox");

			log("onOpen.2");
			secondaryConnection = connectionManager.getConnection("secondary");

			log("onOpen.3");
			foldersConnection = connectionManager.getConnection("folders");

			log("onOpen.4");
			capabilities.idle = inboxConnection.hasCapability("IDLE");
			capabilities.uidPlus = inboxConnection.hasCapability("UIDPLUS");

			log("onOpen.5");
			registerChannel();

			log("onOpen.6");
			ConnectionController connectionController = getConnectionController();
			log("onOpen.7");

			if (connectionController != null) {
				log("onOpen.8");
				monitorChanges = connectionController.shouldMonitorChanges2();

				if (monitorChanges) {
					log("onOpen.9");
					registerPath("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
					syncSubscriptions();
				}
			}

			log("onOpen.10");
		} catch (MessagingException e) {
			if (Track.isEnabled("Diagnostic")) {
				Track.it(e);
			}
			throw e;
		} catch (RuntimeException e) {
			if (Track.isEnabled("Diagnostic")) {
				Track.it(e);
			}
			throw e;
		}
	}
}
