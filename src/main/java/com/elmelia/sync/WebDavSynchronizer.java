/*
 * Keeps a WebDAV mail folder in sync using a replication token stored per account and folder. With
 * no stored token it makes an initial pass: it repeats replication requests, storing metadata in
 * batches, until the token stops changing, then fetches and stores recent messages. With a stored
 * token it reads changes in pages of BATCH_SIZE rows and classifies them by status. It then
 * fetches their full properties and commits additions, updates, deletions and the new token in one
 * database transaction per page. Afterwards it may post a new-mail notice, fire sync-completed and
 * report loaded messages.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.utils.AndroidUtils.isNotEmptyList;
import static com.jalnetor.commons.utils.AndroidUtils.newArrayList;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AppConstants;
import com.elmelia.Strings;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.content.IndexAndCacheCleaner;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.SqlDatabase;
import com.elmelia.exceptions.HttpStatusException;
import com.elmelia.exchange.webdav.DavProperties;
import com.elmelia.exchange.webdav.MultiStatusHandler2;
import com.elmelia.exchange.webdav.RowRange;
import com.elmelia.exchange.webdav.UrlUtils;
import com.elmelia.exchange.webdav.WebDavClient;
import com.elmelia.exchange.webdav.WebDavCommands;
import com.elmelia.exchange.webdav.WebDavHelper;
import com.elmelia.exchange.webdav.WebDavMessage;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.FolderOptionsLookup;
import com.elmelia.models.MessageInfo;
import com.elmelia.models.ReplicationStore;
import com.elmelia.newmail.NewMailNotifier;
import com.elmelia.newmail.notifications.NotificationService;
import com.elmelia.poc.MessageFlagsRow;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.MessageAccessor;
import com.elmelia.rules.MessageAccessors;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.utils.AppUtils;
import exchange.auth.AccountSettings;
import app.dav.MessageProperties;
import app.dav.Response;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

import my.apache.http.HttpException;

import org.xml.sax.SAXException;

public class WebDavSynchronizer {
	/**
	 * Row count per incremental change page; BatchCollector also flushes once its buffer grows
	 * past this many responses.
	 */
	public static final int BATCH_SIZE = 40;

	/**
	 * Holds the folder argument given to the constructor; every repository and replication-store
	 * call uses it as the folder key next to accountName.
	 */
	private String accountEmail;
	private String accountName;
	private String remoteFolder;
	private String folderUrl;
	private WebDavClient webdavClient;
	private AccountSettings davConfig;
	private SqlDatabase database;
	private String localFolderName;

	private OfflineMailboxMessageRepository messageRepository;
	private ReplicationStore replicationStore;
	private IndexAndCacheCleaner contentStore;

	/**
	 * For the root folder, the constructor asks the server for the well-known root folder URL and
	 * keeps its relative path, so construction itself can make a network request and throw. Other
	 * folders are used as given, with a display name looked up locally.
	 */
	public WebDavSynchronizer(String account, String folder, WebDavClient webdavClient) throws Exception {
		accountName = account;
		this.webdavClient = webdavClient;
		davConfig = webdavClient.getAccount();
		accountEmail = folder;

		if (FolderUtils.isRootFolder(folder)) {
			remoteFolder = fetchFolderId();
			localFolderName = Strings.rootFolderName();
		} else {
			remoteFolder = folder;
			localFolderName = FolderOptionsLookup.getDisplayName(account, folder);
		}

		folderUrl = UrlUtils.buildItemUrl(webdavClient.getAccount(), remoteFolder);

		database = DependencyLocator.getInstance3(DatabaseManager.class).getMainDatabase();
		messageRepository = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		replicationStore = DependencyLocator.getInstance3(ReplicationStore.class);
		contentStore = DependencyLocator.getInstance3(IndexAndCacheCleaner.class);
	}

	/**
	 * Written under the same account and folder key that getSyncToken reads; a null token there is
	 * what makes synchronize run the initial pass.
	 */
	private void saveToken(String sinkKey) {
		replicationStore.setCollblob(accountName, accountEmail, sinkKey);
	}

	private void removeContent(List<String> uids) {
		contentStore.deleteIndexAndCacheData(uids);
	}

	/**
	 * Builds records and adds each one to the message repository as a new message.
	 */
	private List<MessageRecord> convertItems(List<Response> changed) throws MessagingException {
		List<MessageRecord> messages = buildMessages(changed);

		for (MessageRecord message : messages) {
			storeItem(message);
		}

		return messages;
	}

	private void deleteItems(List<String> uids) {
		messageRepository.markReplUidsDeleted(accountName, uids);
	}

	/**
	 * Unlike convertItems, the rebuilt records update existing rows' folder ids instead of being
	 * added.
	 */
	private List<MessageRecord> convertAndMark(List<Response> changed) throws MessagingException {
		List<MessageRecord> messages = buildMessages(changed);
		messageRepository.updateFolderIds(accountName, messages);
		return messages;
	}

	/**
	 * Adds one metadata row per response to the replication store; updateMetadata below updates
	 * rows instead.
	 */
	private void applyMetadata(List<Response> responses) {
		for (Response response : responses) {
			MessageInfo mi = buildMetadata(response);
			replicationStore.addMessage(accountName, accountEmail, mi);
		}
	}

	private void removeItemsFromStore(List<String> ids) {
		replicationStore.deleteMessages(ids);
	}

	private void updateMetadata(List<Response> responses) {
		for (Response response : responses) {
			MessageInfo mi = buildMetadata(response);
			replicationStore.updateMessage(accountName, accountEmail, mi);
		}
	}

	private void storeItem(MessageRecord item) {
		messageRepository.addMessage(accountName, accountEmail, item);
	}

	/**
	 * Errors while converting the priority or reading the message class are logged, not thrown, so
	 * one bad property does not drop the message. Priority then falls back to 2 and the class is
	 * left unset. Both created and received dates take the creation date.
	 */
	private MessageRecord buildMessage(Response response) throws MessagingException {
		MessageProperties props = response.propStat.properties;
		WebDavMessage wm = WebDavHelper.buildMessage(accountName, props);

		String id = SyncKeys.getWebDavId(props);
		MessageRecord item = MessageRecord.fromMessage(accountName, wm, id, -1L);
		item.seen = props.isRead();
		item.createdDate = props.getCreationDate();
		item.receivedDate = props.getCreationDate();
		item.itemId = props.getReplyToUid();
		item.size = props.getContentLength();

		try {
			item.priority = WebDavHelper.toHttpmailPriority(props.getPriority());
		} catch (Exception ex) {
			item.priority = 2;
			Track.it(ex);
		}

		try {
			item.itemClass = props.getMessageClass();
		} catch (Exception ex) {
			Track.it(ex);
		}

		// These threading fields are filled in before assignThread is called on the item.
		item.threadInfo.messageId = props.getMessageId();
		item.threadInfo.inReplyTo = props.getInReplyTo();
		item.threadInfo.references = props.getReferences();

		ThreadingHelper.assignThread(accountName, item);
		return item;
	}

	private List<MessageRecord> buildMessages(List<Response> items) throws MessagingException {
		List<MessageRecord> result = newArrayList();

		for (Response item : items) {
			result.add(buildMessage(item));
		}

		return result;
	}

	/**
	 * The reply-to uid is stored in subject and the resource tag in from. The same reply-to uid is
	 * the name that collectNames and collectServerNames gather for later fetches and deletions.
	 */
	private MessageInfo buildMetadata(Response item) {
		MessageProperties props = item.propStat.properties;
		MessageInfo mi = new MessageInfo();
		mi.subject = props.getReplyToUid();
		mi.date = props.getCreationDate();
		mi.from = props.getResourceTag();
		return mi;
	}

	private String getSyncToken() {
		return replicationStore.getCollblob(accountName, accountEmail);
	}

	private String fetchFolderId() throws HttpException, HttpStatusException, IOException, SAXException {
		String url = WebDavCommands.getWellKnownFolders(webdavClient).getRootFolderUrl();
		return UrlUtils.getRelativePath(davConfig, url);
	}

	private List<String> collectNames(List<Response> items) {
		List<String> uids = newArrayList();

		for (int i = 0; i < items.size(); i++) {
			Response item = items.get(i);
			uids.add(item.propStat.properties.getReplyToUid());
		}

		return uids;
	}

	/**
	 * Flattens the given lists in order into one array of reply-to uids.
	 */
	private String[] collectServerNames(List<Response>... items) throws Exception {
		List<String> uids = newArrayList();

		for (List<Response> r : items) {
			for (Response item : r) {
				uids.add(item.propStat.properties.getReplyToUid());
			}
		}
		return ArrayUtils2.toStringArray(uids);
	}

	private Response firstOrNull(List<Response> list) {
		if (list == null) {
			return null;
		}

		if (list.size() == 0) {
			return null;
		}

		return list.get(0);
	}

	private List<Response> fetchByNames(List<String> uids) throws Exception {
		return fetchByHrefs(ArrayUtils2.toStringArray(uids));
	}

	/**
	 * An empty name array returns a new empty list without a request. Otherwise a filtered search
	 * on the folder URL returns all properties for the listed hrefs.
	 */
	private List<Response> fetchByHrefs(String[] hrefs) throws Exception {
		if (hrefs.length == 0) {
			return newArrayList();
		}

		MultiStatusHandler2 collector = new MultiStatusHandler2();
		WebDavCommands.searchWithFilter(webdavClient, folderUrl, hrefs, DavProperties.ALL_PROPERTIES, collector);
		return collector.multiStatus.responses;
	}

	private List<Response> fetchAll(List<Response>... items) throws Exception {
		return fetchByHrefs(collectServerNames(items));
	}

	/**
	 * Reads sender and subject through the POP3 accessor and passes null and 0 for the other
	 * notification details.
	 */
	private void notifyNewMail(Response item) throws MessagingException {
		final MessageAccessor<Response> accessor = MessageAccessors.POP3_ACCESSOR;

		String from = accessor.getSender(item);
		String subject = accessor.getSubject(item);

		NewMailNotifier.addNotificationDetails(accountName, accountEmail, localFolderName, null, 0, from, subject);
	}

	/**
	 * Requests one page of rows starting at 0 from the given token and classifies each response as
	 * it arrives. The multistatus description text is the next token, kept in changes.folder; the
	 * caller stops once it equals the token it sent.
	 */
	private FolderChanges fetchChanges(String initialToken, final Date lastModified) throws Exception {
		final FolderChanges changes = new FolderChanges();

		MultiStatusHandler2 handler = new MultiStatusHandler2() {
			@Override
			public boolean handleResponse(Response item) {
				classifyChange(item, changes, lastModified);
				return true;
			}
		};

		RowRange range = new RowRange(0, BATCH_SIZE);
		WebDavCommands.getReplicationInRange(webdavClient, folderUrl, initialToken, handler, range);
		changes.folder = handler.multiStatus.description.text;

		return changes;
	}

	// Used only for initial synchronization
	private String fetchSyncToken(String initialToken) throws Exception {
		// The finally flush stores any buffered remainder even when the request throws, so
		// metadata already received is kept.
		BatchCollector dataHandler = new BatchCollector();
		try {
			WebDavCommands.getReplication(webdavClient, folderUrl, initialToken, dataHandler);
		} finally {
			dataHandler.flush();
		}

		return dataHandler.multiStatus.description.text;
	}

	/**
	 * Returns the token reached, which equals the saved one when the server reported no progress.
	 */
	public String synchronize() throws Exception {
		Track.it("Synchronize", "WebDav");
		final String savedToken = getSyncToken();

		List<MessageRecord> items = AndroidUtils.emptyList();
		Response firstEntry = null;
		String sinkKey;

		if (savedToken == null) {
			sinkKey = savedToken;

			// Each returned token feeds the next request until the server echoes the one it was
			// given. For example, null, then A, then B, then B stops with B; a null reply to a
			// null token stops at once.
			while (true) {
				String prevToken = sinkKey;
				sinkKey = fetchSyncToken(sinkKey);

				if (StringUtils.equals(sinkKey, prevToken)) {
					break;
				}
			}

			saveToken(sinkKey);

			// Only the uids the replication store returns as recent are fetched in full and stored
			// as messages.
			List<String> ids = replicationStore.getRecentUids(accountName, accountEmail, AppConstants.startupDelay);
			List<Response> changed = fetchByNames(ids);
			items = convertItems(changed);

			if (changed.size() != 0) {
				firstEntry = firstOrNull(changed);
			}

			synchronized (FolderCounter.lock) {
				messageRepository.showMessages(accountName, accountEmail);
				if (isNotEmptyList(items)) {
					TrackingOperations.afterAddBySync2(accountName, accountEmail, items);
				}
			}
		} else {
			// The oldest local message date bounds the changes: classifyChange ignores non-delete
			// changes created before it.
			Date lastModified = messageRepository.findOldestDate(accountName, accountEmail);
			sinkKey = savedToken;

			while (true) {
				FolderChanges changes = fetchChanges(sinkKey, lastModified);

				// A page that returns the same token ends the loop; any page that advances the
				// token is committed below.
				if (changes.folder.equals(sinkKey)) {
					break;
				}

				sinkKey = changes.folder;
				List<Response> added = fetchAll(changes.added);
				// Both the "change" and the "read" responses are refetched as edits, but only the
				// "change" list gets its metadata updated.
				List<Response> edited = fetchAll(changes.removed, changes.unchanged);

				if (added.size() != 0) {
					firstEntry = firstOrNull(added);
				}

				// saveToken runs inside the transaction just before it is marked successful, so
				// the stored token only advances together with the page's data once every step has
				// succeeded.
				synchronized (FolderCounter.lock) {
					database.beginTransaction();

					try {
						// Reset for each page, so after the loop items holds only the last page's
						// additions, which is what onMessagesLoaded receives.
						items = AndroidUtils.emptyList();
						List<MessageRecord> updatedItems = AndroidUtils.emptyList();
						List<MessageFlagsRow> ids = AndroidUtils.emptyList();

						if (added.size() != 0) {
							applyMetadata(changes.added);
							items = convertItems(added);
						}

						if (edited.size() != 0) {
							updateMetadata(changes.removed);
							updatedItems = convertAndMark(edited);
						}

						if (changes.changed.size() != 0) {
							List<String> uids = collectNames(changes.changed);
							removeItemsFromStore(uids);

							// Deleted entries always leave the replication store; local messages
							// and their index and cache data are removed only when the account
							// preference is set. The rows are looked up before deletion so their
							// trackings can still be attached.
							boolean deleteItems = AccountPreferences.forEmail(accountName).deleteOnPhoneWhenRemovedOnServer;
							if (deleteItems) {
								ids = messageRepository.findByReplUids(uids);
								deleteItems(uids);
								removeContent(uids);
							}
						}

						if (isNotEmptyList(items)) {
							messageRepository.showMessages(accountName, accountEmail);
							TrackingOperations.afterAddBySync2(accountName, accountEmail, items);
						}

						if (isNotEmptyList(updatedItems)) {
							TrackingOperations.afterUpdateFlagsBySync22(accountName, accountEmail, updatedItems);
						}

						if (isNotEmptyList(ids)) {
							TrackingOperations.attachTrackings(ids);
							TrackingOperations.afterDeleteBySync22(accountName, accountEmail, ids);
						}

						saveToken(sinkKey);

						database.setTransactionSuccessful();
					} finally {
						database.endTransaction();
					}
				}
			}
		}

		if (firstEntry != null) {
			notifyNewMail(firstEntry);
		}

		// Fires when the token moved; after an initial pass from null this is true unless the
		// server's final token is also null.
		if (!StringUtils.equals(savedToken, sinkKey)) {
			afterSync();
		}

		if (isNotEmptyList(items)) {
			NotificationService.getInstance().onMessagesLoaded(accountName, accountEmail, items);
		}

		return sinkKey;
	}

	protected void afterSync() {
		AppUtils.fireSyncCompleted(accountName, accountEmail, localFolderName);
	}

	/**
	 * With local messages present, it loads up to limit uids older than the oldest one; otherwise
	 * it loads the most recent limit. The rest follows the initial pass, and the token is not
	 * touched.
	 */
	public void syncRecent(int limit) throws Exception {
		Date lastModified = messageRepository.findOldestDate(accountName, accountEmail);
		List<String> ids;

		if (lastModified != null) {
			ids = replicationStore.getOldUids(accountName, accountEmail, lastModified, limit);
		} else {
			ids = replicationStore.getRecentUids(accountName, accountEmail, limit);
		}

		List<Response> responses = fetchByNames(ids);
		List<MessageRecord> items = convertItems(responses);

		synchronized (FolderCounter.lock) {
			messageRepository.showMessages(accountName, accountEmail);
			if (isNotEmptyList(items)) {
				TrackingOperations.afterAddBySync2(accountName, accountEmail, items);
			}
		}
	}

	/**
	 * Statuses map onto the lists as "delete" to changed, "new" to added, "change" to removed and
	 * "read" to unchanged; other statuses are ignored. Deletes skip the date filter, and a null
	 * creation date also passes it. For example, a "change" created a day before lastModified is
	 * dropped, while a "delete" of the same age is kept.
	 */
	protected void classifyChange(Response response, FolderChanges changes, Date lastModified) {
		String status = response.status;
		Date date = response.propStat.properties.getCreationDate();

		if (status.equals("delete")) {
			changes.changed.add(response);
			return;
		}

		if (lastModified != null) {
			if (date != null && date.getTime() < lastModified.getTime()) {
				return;
			}
		}

		if (status.equals("new")) {
			changes.added.add(response);
		} else if (status.equals("change")) {
			changes.removed.add(response);
		} else if (status.equals("read")) {
			changes.unchanged.add(response);
		}
	}

	// Applies metadata for received responses in batches
	private class BatchCollector extends MultiStatusHandler2 {
		/**
		 * Because it flushes when the size exceeds BATCH_SIZE, each batch holds 41 responses. For
		 * example, 100 responses are written as 41, 41 and then 18 by flush.
		 */
		List<Response> items = newArrayList();

		private void flushBuffer() {
			applyMetadata(items);
			items.clear();
		}

		@Override
		public boolean handleResponse(Response item) {
			this.items.add(item);

			if (items.size() > BATCH_SIZE) {
				flushBuffer();
			}

			return true;
		}

		/**
		 * Does nothing when the buffer is empty, so calling it after the last batch is harmless.
		 */
		public void flush() {
			if (items.size() == 0) {
				return;
			}

			flushBuffer();
		}
	}
}
