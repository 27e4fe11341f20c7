/*
 * Keeps one Exchange folder in step with the local message store through EWS pull notifications,
 * then syncs the account's contacts. syncMessages subscribes from the watermark saved for this
 * account and folder. A subscription without a watermark first loads up to 20 items created before
 * now. drainSubscription then pulls event pages, groups them by kind, stores new messages, removes
 * deleted ones, refreshes flags of modified ones and saves the watermark after each page. Changes
 * to the store and their tracking calls run under FolderCounter.LOCK. fetchOlderItems pages
 * further back by creation date.
 */
package com.elmelia.sync;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.ews.base.Ews;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ContactMapper;
import com.elmelia.ProtocolNames;
import com.elmelia.Strings;
import com.elmelia.cache2.FolderCounter;
import com.elmelia.cache2.TrackingOperations;
import com.elmelia.exchange.contacts.ContactSyncer;
import com.elmelia.exchange.contacts.TooManyContactsException;
import com.elmelia.ews.EwsHelper;
import com.elmelia.ews.EwsPreferences;
import com.elmelia.ews.EwsPropertySets;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.FolderOptionsLookup;
import com.elmelia.models.ReplicationStore;
import com.elmelia.newmail.NewMailNotifier;
import com.elmelia.newmail.notifications.NotificationService;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.rules.MessageAccessor;
import com.elmelia.rules.MessageAccessors;
import com.elmelia.threading.ThreadingHelper;
import com.elmelia.utils.AppUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.MessagingException;

import microsoft.exchange.webservices.data.EventType;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IFindItemsResults;
import microsoft.exchange.webservices.data.IGetEventsResults;
import microsoft.exchange.webservices.data.IGetItemResponse;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemEvent;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IItemSchema;
import microsoft.exchange.webservices.data.IItemView;
import microsoft.exchange.webservices.data.IPropertySet;
import microsoft.exchange.webservices.data.IPullSubscription;
import microsoft.exchange.webservices.data.IRelationalFilter;
import microsoft.exchange.webservices.data.ISearchFilter;
import microsoft.exchange.webservices.data.IServiceResponseCollection;
import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.LogicalOperator;
import microsoft.exchange.webservices.data.OffsetBasePoint;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class EwsFolderSync extends BaseSync {
	/**
	 * Inbox id when the name is the root folder, otherwise an id built from the folder name
	 * itself; it is the subscription target and the folder that move events are compared against.
	 */
	private IFolderId folderId;
	private String folderName;
	/**
	 * Label passed to resetState and to new-mail notifications: the localized inbox name for the
	 * root folder, otherwise the folder's display name.
	 */
	private String folderKey;
	private IExchangeService exchangeService;
	private OfflineMailboxMessageRepository syncStore;
	/**
	 * Holds the pull-subscription watermark, keyed by account and folder name.
	 */
	private ReplicationStore stateStore;

	/**
	 * Six event types; groupEvents sorts each of them into EventItems.
	 */
	private static final EventType[] subscribedEvents = arrayOf(EventType.Copied, EventType.Created, EventType.Deleted, EventType.Modified, EventType.Moved, EventType.NewMail);

	public EwsFolderSync(String account, String folderName, IExchangeService exchangeService) throws Exception {
		super(ProtocolNames.PROTOCOL_EWS);
		this.account = account;
		// Resolving the Inbox binds the folder on the server, so construction needs a working
		// service and can throw.
		if (FolderUtils.isRootFolder(folderName)) {
			folderId = getFactory().Folder_bind(exchangeService, WellKnownFolderName.Inbox).getId_2();
			this.folderName = folderName;
			folderKey = Strings.inbox();
		} else {
			folderId = getFactory().new_FolderId(folderName);
			this.folderName = folderName;
			folderKey = FolderOptionsLookup.getDisplayName(account, folderName);
		}
		this.exchangeService = exchangeService;
		syncStore = DependencyLocator.getInstance3(OfflineMailboxMessageRepository.class);
		stateStore = DependencyLocator.getInstance3(ReplicationStore.class);
		eventBus = DependencyLocator.getInstance3(app.events.IntPairEvent.class);
		progress = new ProgressReporter(account, folderName);
	}

	// server requests
	//////////////////

	private List<ItemRef> findItems(int pageSize, ISearchFilter searchFilter) throws Exception {
		// One page of at most pageSize items from offset 0; no later page is requested, so results
		// beyond pageSize are not returned.
		IItemView itemView = getFactory().new_ItemView(pageSize, 0, OffsetBasePoint.Beginning);
		itemView.setPropertySet(EwsPropertySets.FIND_ITEMS);
		return toItemRefs(exchangeService.findItems2(folderId, searchFilter, itemView));
	}

	/**
	 * Same single-page request as findItems but with no filter, returned as an array.
	 */
	private ItemRef[] listItems(int pageSize) throws Exception {
		IItemView itemView = getFactory().new_ItemView(pageSize, 0, OffsetBasePoint.Beginning);
		itemView.setPropertySet(EwsPropertySets.FIND_ITEMS);
		return ArrayUtils2.toArray(ItemRef.class, toItemRefs(exchangeService.findItems2(folderId, itemView)));
	}

	private IServiceResponseCollection<IGetItemResponse> bindItems(List<IItemId> itemIds, IPropertySet propertySet) throws Exception {
		return exchangeService.bindToItems(itemIds, propertySet);
	}

	private List<ItemRef> fetchItems(List<IItemId> itemIds) throws Exception, ServiceLocalException {
		if (itemIds.size() == 0) {
			return Collections.emptyList();
		}
		// Only the flags property set is bound, so the result carries ids and the SEEN and
		// FLAGGED flags, nothing more.
		return toItemRefsFromResponses(bindItems(itemIds, EwsPropertySets.FLAGS));
	}

	/**
	 * Binds the full message property set and keeps only items that are not null and whose uid is
	 * not yet stored for this folder, so ids seen twice (from events and the initial fetch) are
	 * not added again.
	 */
	private List<com.elmelia.poc.MessageRecord> fetchMessages(List<ItemRef> itemRefs) throws Exception {
		if (itemRefs.size() == 0) {
			return AndroidUtils.newArrayList();
		}
		Iterable<IGetItemResponse> responses = bindItems(toItemIds(itemRefs), EwsPropertySets.FULL_MESSAGE);
		List<com.elmelia.poc.MessageRecord> messages = AndroidUtils.newArrayList();
		for (IGetItemResponse response : responses) {
			IItem item = response.getItem();
			if (item == null) {
				continue;
			}
			String uid = idOf(item);
			if (store.existsRawUid(account, folder, uid)) {
				// Message exists, skip it.
				continue;
			}
			messages.add(com.elmelia.poc.MessageRecord.fromEwsItem(item));
		}
		return messages;
	}

	// data transform
	/////////////////

	private com.elmelia.poc.MessageRecord firstUsableItem(List<com.elmelia.poc.MessageRecord> items) {
		for (com.elmelia.poc.MessageRecord i : items) {
			if (EwsPreferences.isSkippedItemClass(i.itemClass)) {
				continue;
			}
			return i;
		}
		return null;
	}

	private String idOf(IItem item) throws ServiceLocalException {
		return item.getId_2().getUniqueId();
	}

	private ItemRef toItemRef(IItem item) throws ServiceLocalException {
		ItemRef itemRef = new ItemRef();
		itemRef.uid = idOf(item);
		// Only email messages get SEEN from IsRead and FLAGGED from PR_FLAG_STATUS 2. Other item
		// kinds get an empty flag set.
		if (item instanceof IEmailMessage) {
			IEmailMessage message = (IEmailMessage) item;
			if (message.getIsRead()) {
				itemRef.flags.add(Flags.Flag.SEEN);
			}
			if (EwsHelper.isFlagged(message)) {
				itemRef.flags.add(Flags.Flag.FLAGGED);
			}
		}
		return itemRef;
	}

	/**
	 * Carries only the uid with an empty flag set; used for created and deleted ids, where flags
	 * are not needed.
	 */
	private ItemRef toItemRefFromId(IItemId itemId) {
		ItemRef itemRef = new ItemRef();
		itemRef.uid = itemId.getUniqueId();
		return itemRef;
	}

	private List<ItemRef> toItemRefsFromResponses(IServiceResponseCollection<IGetItemResponse> findItemResults) throws ServiceLocalException {
		List<ItemRef> itemRefs = AndroidUtils.newArrayList();
		for (IGetItemResponse v : findItemResults) {
			IItem item = v.getItem();
			// A response without an item contributes nothing, so the result can be shorter than
			// the id list.
			if (item == null) {
				continue;
			}
			itemRefs.add(toItemRef(item));
		}
		return itemRefs;
	}

	private List<ItemRef> toItemRefs(IFindItemsResults<IItem> findItemResults) throws ServiceLocalException {
		List<ItemRef> itemRefs = AndroidUtils.newArrayList();
		for (IItem item : Ews.iterate(findItemResults)) {
			itemRefs.add(toItemRef(item));
		}
		return itemRefs;
	}

	/**
	 * Rebuilds an EWS id from the stored uid string.
	 */
	private IItemId toItemId(ItemRef itemRef) throws Exception {
		return getFactory().new_ItemId(itemRef.uid);
	}

	private List<IItemId> toItemIds(List<ItemRef> itemRefs) throws Exception {
		List<IItemId> itemIds = AndroidUtils.newArrayList();
		for (ItemRef v : itemRefs) {
			itemIds.add(toItemId(v));
		}
		return itemIds;
	}

	private List<ItemRef> toItemRefsFromIds(List<IItemId> itemIds) {
		List<ItemRef> itemRefs = AndroidUtils.newArrayList();
		for (IItemId itemId : itemIds) {
			itemRefs.add(toItemRefFromId(itemId));
		}
		return itemRefs;
	}

	// events
	/////////

	public static class EventItems {
		public List<IItemId> copied = AndroidUtils.newArrayList();
		public List<IItemId> created = AndroidUtils.newArrayList();
		public List<IItemId> deleted = AndroidUtils.newArrayList();
		public List<IItemId> modified = AndroidUtils.newArrayList();
		public List<IItemId> newMail = AndroidUtils.newArrayList();
	}

	/**
	 * Throws a RuntimeException when a move event has neither its old nor its new parent equal to
	 * this folder.
	 */
	private EventItems groupEvents(IGetEventsResults results) {
		EventItems eventItems = new EventItems();
		for (IItemEvent itemEvent : results.getItemEvents()) {
			EventType eventType = itemEvent.getEventType();
			IItemId itemId = itemEvent.getItemId();
			if (eventType == EventType.Copied) {
				eventItems.copied.add(itemId);
			} else if (eventType == EventType.Created) {
				eventItems.created.add(itemId);
			} else if (eventType == EventType.Deleted) {
				eventItems.deleted.add(itemId);
			} else if (eventType == EventType.Modified) {
				eventItems.modified.add(itemId);
			} else if (eventType == EventType.Moved) {
				// A move out of this folder counts as a deletion, a move into it as a creation.
				if (isFromThisFolder(itemEvent)) {
					// The old id is used because that is the id under which the item was stored
					// from this folder.
					eventItems.deleted.add(itemEvent.getOldItemId());
				} else if (isToThisFolder(itemEvent)) {
					eventItems.created.add(itemEvent.getItemId());
				} else {
					throw new RuntimeException("Unexpected");
				}
			} else if (eventType == EventType.NewMail) {
				eventItems.newMail.add(itemId);
			}
		}
		return eventItems;
	}

	/**
	 * Compares by unique id through sameFolder, so a null old parent matches only a null folderId.
	 */
	private boolean isFromThisFolder(IItemEvent itemEvent) {
		return sameFolder(folderId, itemEvent.getOldParentFolderId());
	}

	private boolean isToThisFolder(IItemEvent itemEvent) {
		return sameFolder(folderId, itemEvent.getParentFolderId());
	}

	// tracing
	//////////

	private void traceIds(List<IItemId> itemIds) {
		if (!isEwsTracing()) {
			return;
		}
		for (IItemId itemId : itemIds) {
			trace("  %s", itemId.getUniqueId());
		}
	}

	private boolean isEwsTracing() {
		return Track.isEnabled("Ews");
	}

	/**
	 * Formats only when arguments are given, so a message with a literal percent sign and no
	 * arguments passes through untouched before being embedded in the tracking line.
	 */
	private void trace(String format, Object... args) {
		if (!isEwsTracing()) {
			return;
		}
		if (args.length != 0) {
			format = String.format(format, args);
		}
		Track.me("Ews", "%s, email = %s", format, account);
	}

	private void warnTooManyContacts() {
		Track.me("Warning", "[ews] Too many contacts.");
	}

	/**
	 * Each group prints as a heading followed by one indented id per line, then the watermark.
	 */
	private void traceEvents(EventItems eventItems, String watermark) {
		if (!isEwsTracing()) {
			return;
		}
		trace("Created:");
		traceIds(eventItems.created);
		trace("Deleted:");
		traceIds(eventItems.deleted);
		trace("Modified:");
		traceIds(eventItems.modified);
		trace("Copied:");
		traceIds(eventItems.copied);
		trace("NewMail:");
		traceIds(eventItems.newMail);
		trace("Watermark:");
		trace("  " + watermark);
	}

	private void traceItems(List<com.elmelia.poc.MessageRecord> messages) {
		if (!isEwsTracing()) {
			return;
		}
		for (com.elmelia.poc.MessageRecord m : messages) {
			traceItem(m);
		}
	}

	private void traceItem(com.elmelia.poc.MessageRecord message) {
		trace("%s, %s, %s", message.createdDate, message.uid, message.subject);
	}

	// utils
	////////

	private List<com.elmelia.poc.MessageRecord> processEvents(EventItems eventItems, String watermark) throws Exception {
		// Created items are fetched and stored before deletions, then flags of modified items are
		// refreshed; the watermark is saved only after all three, so an exception leaves the old
		// watermark and these events come again on the next sync.
		List<com.elmelia.poc.MessageRecord> messages = processItems(toItemRefsFromIds(eventItems.created));
		deleteRemoved(eventItems.deleted);
		// ignore copied
		storeItems(fetchItems(eventItems.modified));
		saveWatermark(watermark);
		traceEvents(eventItems, watermark);
		return messages;
	}

	/**
	 * Does nothing for an empty list or when the account keeps messages that were removed on the
	 * server.
	 */
	private void deleteRemoved(List<IItemId> itemIds) {
		if (AndroidUtils.isEmpty(itemIds)) {
			return;
		}
		if (!AccountPreferences.forEmail(account).deleteOnPhoneWhenRemovedOnServer) {
			return;
		}
		// Rows are looked up before markRemoved so they can still be reported to trackDeleting
		// before and trackDeleted after the removal.
		synchronized (FolderCounter.LOCK) {
			List<ItemRef> itemRefs = toItemRefsFromIds(itemIds);
			List<String> replUids = AndroidUtils.mapAll(itemRefs, ContactMapper.syncValue);
			List<com.elmelia.poc.MessageFlagsRow> rows = store.findByReplUids(replUids);
			TrackingOperations.trackDeleting(rows);
			markRemoved(itemRefs);
			TrackingOperations.trackDeleted(account, folderName, rows);
		}
	}

	/**
	 * Half-open range on creation time: from 10:00:00 to 10:00:01 matches items created from
	 * 10:00:00.000 through 10:00:00.999.
	 */
	private ISearchFilter createdBetween(Date fromInclusive, Date toExclusive) {
		IRelationalFilter isLess = getFactory().new_SearchFilter_IsLessThan(IItemSchema.DateTimeCreated, toExclusive);
		IRelationalFilter isGreaterOrEqual = getFactory().new_SearchFilter_IsGreaterThanOrEqualTo(IItemSchema.DateTimeCreated, fromInclusive);
		return getFactory().new_SearchFilter_SearchFilterCollection(LogicalOperator.And, isLess, isGreaterOrEqual);
	}

	/**
	 * Loads up to 20 items created before the current time, converted to UTC, then stores the new
	 * subscription's watermark so later syncs resume from it.
	 */
	private void initWatermark(IPullSubscription subscription) throws Exception {
		Date until = DateUtils.now();
		until = EwsHelper.toUtc(until);
		fetchBefore(until, 20);
		saveWatermark(subscription.getWaterMark());
	}

	/**
	 * Items already stored are dropped inside processItems, so fewer than maxCount messages may be
	 * added.
	 */
	private void fetchBefore(Date until, int maxCount) throws Exception {
		ISearchFilter filter = createdBeforeFilter(until);
		List<ItemRef> itemRefs = findItems(maxCount, filter);
		processItems(itemRefs);
	}

	private ISearchFilter createdBeforeFilter(Date until) {
		return getFactory().new_SearchFilter_IsLessThan(IItemSchema.DateTimeCreated, until);
	}

	private String loadWatermark() {
		return stateStore.getWatermark(account, folderName);
	}

	private IFactory getFactory() {
		return EwsPlugin.factory();
	}

	/**
	 * Builds records that carry only the remote uid and flags, then updates the flags of stored
	 * rows matched by raw uid under the shared lock.
	 */
	protected void storeItems(List<ItemRef> messages) {
		if (AndroidUtils.isEmpty(messages)) {
			return;
		}
		List<com.elmelia.poc.MessageRecord> records = AndroidUtils.newArrayList();
		for (ItemRef v : messages) {
			com.elmelia.poc.MessageRecord record = new com.elmelia.poc.MessageRecord();
			record.remoteUid = v.uid;
			MessageFlags.setFlagsFrom(record, v.flags);
			records.add(record);
		}
		synchronized (FolderCounter.LOCK) {
			store.updateFlagsForRawUids(account, records);
			TrackingOperations.trackFlagsUpdated(account, folderName, records);
		}
	}

	@Override
	protected void saveMessage(com.elmelia.poc.MessageRecord message) {
		throw new RuntimeException("Not implemented");
	}

	@Override
	protected void resetState() {
		// Clears the folder's local state through AppUtils using account, folder name and
		// folderKey.
		AppUtils.resetFolder(account, folderName, folderKey);
	}

	/**
	 * Returns only the messages newly added; ids already stored or unbindable are absent, and an
	 * empty input returns an immutable empty list.
	 */
	private List<com.elmelia.poc.MessageRecord> processItems(List<ItemRef> items) throws Exception {
		if (items.size() == 0) {
			return Collections.emptyList();
		}
		List<com.elmelia.poc.MessageRecord> messages = fetchMessages(items);
		for (com.elmelia.poc.MessageRecord r : messages) {
			// Threads are assigned before saving so records are stored with their thread already
			// set.
			ThreadingHelper.assignThread(account, r);
		}
		saveItems(messages);
		traceItems(messages);
		synchronized (FolderCounter.LOCK) {
			// showMessages and trackAdded run only when something was added.
			if (AndroidUtils.isNotEmpty(messages)) {
				store.showMessages(account, folderName);
				TrackingOperations.trackAdded(account, folderName, messages);
			}
		}
		return messages;
	}

	private void saveItems(List<com.elmelia.poc.MessageRecord> messages) {
		syncStore.addMessages(account, folderName, messages);
	}

	/**
	 * Two nulls count as the same folder, one null as different; otherwise unique id strings are
	 * compared, not the objects.
	 */
	private boolean sameFolder(IFolderId a, IFolderId b) {
		if (a == null && b == null) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		return a.getUniqueId().equals(b.getUniqueId());
	}

	/**
	 * Example: maxChunkSize 50, oldest local message at 10:00:00; up to 100 items created in
	 * [10:00:00, 10:00:01) are requested, and if 5 are new, fetchBefore(10:00:00, 45) follows. The
	 * one-second window covers items created alongside the oldest one that a created-before filter
	 * would exclude.
	 */
	public void fetchOlderItems(int maxChunkSize) throws Exception {
		/*
		 * Re-fetches the messages created within one second of the oldest local one, then
		 * older messages up to the remaining chunk size.
		 */
		Date firstCreated = syncStore.getOldestDate(account, folderName);
		// No local messages yet, so the first unfiltered page of maxChunkSize items is loaded.
		if (firstCreated == null) {
			processItems(AppUtils.toList(listItems(maxChunkSize)));
			return;
		}
		firstCreated = EwsHelper.toUtc(firstCreated);
		ISearchFilter createdBetween = createdBetween(firstCreated, DateUtils.certainSecondsLater(firstCreated, 1));
		List<com.elmelia.poc.MessageRecord> downloaded = processItems(findItems(100, createdBetween));
		// Only newly added messages count against the chunk, so already stored matches do not
		// shrink it.
		int leftMaxChunkSize = maxChunkSize - downloaded.size();
		if (leftMaxChunkSize <= 0) {
			return;
		}
		fetchBefore(firstCreated, leftMaxChunkSize);
	}

	/**
	 * Contacts are synced even when message sync fails; a message exception is rethrown
	 * afterwards, and a contact exception is thrown only when messages succeeded.
	 */
	public void sync() throws Exception {
		Exception syncMessagesException = null;
		try {
			Track.me("Sync", "Ews. syncMessages");
			syncMessages();
		} catch (Exception ex) {
			syncMessagesException = ex;
		}
		try {
			Track.me("Sync", "Ews. syncContacts");
			syncContacts();
		} catch (Exception ex) {
			// a message sync error takes precedence
			if (syncMessagesException == null) {
				throw ex;
			}
		}
		Track.me("Sync", "Ews. Sync completed. error = %s", syncMessagesException);
		if (syncMessagesException != null) {
			throw syncMessagesException;
		}
	}

	public void syncContacts() throws Exception {
		AccountPreferences preferences = AccountPreferences.forEmail(account);
		// Once set, the flag is saved in the account preferences, so later syncs skip contacts
		// until it is cleared elsewhere.
		if (preferences.tooManyContacts) {
			warnTooManyContacts();
			return;
		}
		ContactSyncer syncer = DependencyLocator.getInstance3(ContactSyncer.class);
		try {
			syncer.syncWithRecovery(exchangeService, account);
		} catch (TooManyContactsException ex) {
			warnTooManyContacts();
			preferences.tooManyContacts = true;
			preferences.saveAndNotify();
		}
	}

	public void syncMessages() throws Exception {
		IPullSubscription subscription = null;
		List<IFolderId> watchFolderIds = listOf(folderId);
		// Heartbeat interval in minutes passed to the pull subscription.
		int heartbeatFrequencyMinutes = 10;
		String previousWatermark = loadWatermark();
		try {
			try {
				subscription = subscribe(previousWatermark, watchFolderIds, heartbeatFrequencyMinutes);
				// subscribe has already drained events; the subscription's current watermark is
				// then compared with the one loaded before subscribing, and resetState runs when
				// they differ.
				checkWatermark(subscription, previousWatermark);
			} catch (Exception ex) {
				if (!(ex instanceof IServiceResponseException)) {
					throw ex;
				}
				Track.it(ex);
				IServiceResponseException serviceException = (IServiceResponseException) ex;
				// For these three codes the resubscribe passes a null watermark, which runs
				// initWatermark; previousWatermark becomes null, so the check below calls
				// resetState unless the new watermark is also null.
				if (serviceException.getErrorCode() == ServiceError.ErrorEventNotFound) {
					// subscribe again without a watermark
					subscription = subscribe(null, watchFolderIds, heartbeatFrequencyMinutes);
					previousWatermark = null;
				} else if (serviceException.getErrorCode() == ServiceError.ErrorInvalidSubscription) {
					// subscribe again without a watermark
					subscription = subscribe(null, watchFolderIds, heartbeatFrequencyMinutes);
					previousWatermark = null;
				} else if (serviceException.getErrorCode() == ServiceError.ErrorInvalidWatermark) {
					// subscribe again without a watermark
					subscription = subscribe(null, watchFolderIds, heartbeatFrequencyMinutes);
					previousWatermark = null;
				} else {
					// A missing subscription is tolerated. subscription stays null,
					// checkWatermark returns early, and nothing is reset.
					if (!ThrowableUtils.isSubscriptionNotFound(ex)) {
						throw new RuntimeException(String.format("errorCode: %s", serviceException.getErrorCode()), ex);
					}
				}
				checkWatermark(subscription, previousWatermark);
			}
		} finally {
			// Unsubscribe errors are only logged so they cannot replace the sync's own exception
			// or result.
			if (subscription != null) {
				try {
					subscription.unsubscribe();
				} catch (Exception taError) {
					Track.it(taError);
				}
			}
		}
	}

	private <T> List<T> listOf(T... objects) {
		return AppUtils.asList(objects);
	}

	/**
	 * A null subscription, left by a tolerated missing-subscription error, skips the comparison
	 * and the reset.
	 */
	private void checkWatermark(IPullSubscription subscription, String previousWatermark) {
		if (subscription == null) {
			return;
		}
		String watermarkOfsubscription = subscription.getWaterMark();
		if (!StringUtils.equals(previousWatermark, watermarkOfsubscription)) {
			resetState();
		}
	}

	/**
	 * A null watermark means a new subscription, so the initial items are loaded and a watermark
	 * saved before the event pages are drained.
	 */
	private IPullSubscription subscribe(String watermark, Iterable<IFolderId> watchFolderIds, int heartbeatFrequencyMinutes) throws Exception {
		IPullSubscription subscription = exchangeService.subscribeToPullNotifications2(watchFolderIds, heartbeatFrequencyMinutes, watermark, subscribedEvents);
		if (watermark == null) {
			// we've made a new subscription, initialize watermark.
			initWatermark(subscription);
		}
		drainSubscription(subscription);
		return subscription;
	}

	/**
	 * Calls getEvents until no more events are reported; each page is grouped, processed with its
	 * watermark saved, and passed to the notification service when it added messages.
	 */
	private void drainSubscription(IPullSubscription subscription) throws Exception {
		// only the first usable message of all pages raises a new-mail notification
		com.elmelia.poc.MessageRecord firstUsableItem = null;
		while (true) {
			IGetEventsResults eventResult = subscription.getEvents();
			EventItems eventItems = groupEvents(eventResult);
			List<com.elmelia.poc.MessageRecord> messages = processEvents(eventItems, subscription.getWaterMark());
			com.elmelia.poc.MessageRecord usableItem = firstUsableItem(messages);
			// Keeps the earliest page's usable message; later pages do not replace it.
			if (firstUsableItem == null) {
				firstUsableItem = usableItem;
			}
			if (AndroidUtils.isNotEmpty(messages)) {
				NotificationService.getInstance().onMessagesLoaded(account, folderName, messages);
			}
			if (!subscription.isMoreEventsAvailable()) {
				break;
			}
		}
		if (firstUsableItem != null) {
			notifyNewMail(firstUsableItem);
		}
	}

	/**
	 * Reads sender and subject through the POC accessor and passes null and 0 for the notifier's
	 * remaining arguments.
	 */
	private void notifyNewMail(com.elmelia.poc.MessageRecord message) throws MessagingException {
		MessageAccessor<com.elmelia.poc.MessageRecord> accessor = MessageAccessors.POC_ACCESSOR;
		String sender = accessor.getSender(message);
		String subject = accessor.getSubject(message);
		NewMailNotifier.addNotificationDetails(this.account, this.folderName, folderKey, null, 0, sender, subject);
	}

	private void saveWatermark(String watermark) {
		trace("saveBlob, %s", watermark);
		stateStore.setWatermark(this.account, this.folderName, watermark);
	}

	/**
	 * Returns the varargs array itself; used to build subscribedEvents.
	 */
	private static <T> T[] arrayOf(T... v) {
		return v;
	}
}
