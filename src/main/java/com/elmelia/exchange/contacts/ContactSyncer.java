/*
 * Keeps the ContactStore in step with a mailbox's Exchange Contacts folder through EWS
 * syncFolderItems, paging up to 512 changes until the server reports no more. syncContacts resumes
 * from the stored sync state and applies each page through applyChanges. syncAllIds starts with a
 * null state, lists ids only, and then diffs each page against the store by itemId in
 * fetchChanges, binding just the new or changed items. syncWithRecovery falls back to the id-only
 * pass only when the server rejects the stored state. Both passes save the last reached sync state
 * before rethrowing a page failure.
 */
package com.elmelia.exchange.contacts;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.ews.EwsPlugin;
import com.elmelia.Converter;
import com.elmelia.ews.EwsHelper;
import com.elmelia.sync.KeySelector;
import com.elmelia.sync.PairComparison;
import com.elmelia.sync.DiffUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import microsoft.exchange.webservices.data.BasePropertySet;
import microsoft.exchange.webservices.data.ChangeType;
import microsoft.exchange.webservices.data.IChangeCollection;
import microsoft.exchange.webservices.data.IContact;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IGetItemResponse;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemChange;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IMailbox;
import microsoft.exchange.webservices.data.IPropertySet;
import microsoft.exchange.webservices.data.IServiceResponseException;
import microsoft.exchange.webservices.data.ServiceError;
import microsoft.exchange.webservices.data.ServiceLocalException;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.SyncFolderItemsScope;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class ContactSyncer {

	/**
	 * Called once per fetched page; any exception it throws stops paging.
	 */
	private interface ChangeHandler {
		void onChanges(IChangeCollection<IItemChange> changeCollection) throws Exception;
	}

	private static final IPropertySet contactProperties;

	static {
		// Built once when the class loads, so EwsPlugin.factory must already work then.
		contactProperties = factory().new_PropertySet(BasePropertySet.FirstClassProperties);
	}

	/**
	 * Contact count after an incremental page above which the store is wiped and the sync aborted.
	 */
	private static final int MAX_CONTACTS = 500;

	private static final int PAGE_SIZE = 512;

	/**
	 * Makes a stub holding only the id and change key, which is enough for removal by id and for
	 * the change-key diff.
	 */
	private static final Converter<IItemId, ExchangeContact> itemIdToContact = new Converter<IItemId, ExchangeContact>() {
		@Override
		public ExchangeContact get(IItemId in) {
			ExchangeContact c = new ExchangeContact();
			c.itemId = in.getUniqueId();
			c.changeKey = in.getChangeKey();
			return c;
		}
	};

	private ContactStore store;

	/**
	 * Ids listed by earlier pages of the current id-only pass.
	 */
	private final Set<String> seenIds = new HashSet<String>();

	public ContactSyncer() {
		this.store = DependencyLocator.getInstance3(ContactStore.class);
	}

	/**
	 * Applies one page of incremental changes. Create, Update and ReadFlagChange all replace the
	 * stored contact, an Update leaving a contact without addresses removes it, Delete removes it
	 * by id, and any other type aborts.
	 */
	private void applyChanges(IExchangeService service, IChangeCollection<IItemChange> changeCollection) throws Exception {

		// Changes are collected first and applied in two batches. Removals run before additions,
		// so an id that is both deleted and created in one page ends up stored.
		List<IItem> addedItems = AndroidUtils.newArrayList();
		List<IItemId> syncRemoved = AndroidUtils.newArrayList();

		for (IItemChange change : changeCollection) {
			ChangeType changeType = change.getChangeType();

			if (changeType == ChangeType.Create) {
				IItem createdItem = getItem(change);
				addedItems.add(createdItem);
			} else if (changeType == ChangeType.Update) {
				IItem updatedItem = getItem(change);
				// Non-contact updates fall through to addedItems, and toContacts discards them
				// there.
				if (updatedItem instanceof IContact && !EwsHelper.fromItem(updatedItem).hasEmailAddress()) {
					syncRemoved.add(getItemId(change));
				} else {
					addedItems.add(updatedItem);
				}
			} else if (changeType == ChangeType.ReadFlagChange) {
				IItem item = getItem(change);
				addedItems.add(item);
			} else if (changeType == ChangeType.Delete) {
				IItemId itemId = getItemId(change);
				syncRemoved.add(itemId);
			} else {
				// syncFolder catches this and returns the state of the previous page, so the same
				// page is requested again next time.
				throw new RuntimeException("Unexpected " + changeType);
			}
		}

		if (syncRemoved.size() != 0) {
			List<ExchangeContact> removed = toContactsFromIds(syncRemoved);
			store.removeContacts(removed);
		}

		if (addedItems.size() != 0) {
			List<ExchangeContact> contacts = toContacts(addedItems);
			store.addContacts(contacts);
		}

		// Checked after both batches. For example, 498 stored plus 3 new gives 501, which clears
		// the store and throws. syncFolder rethrows this exception, so no sync state is saved for
		// the page.
		int contactCount = store.getContactCount();
		if (contactCount > MAX_CONTACTS) {
			store.clear();
			throw new TooManyContactsException();
		}
	}

	private static IFactory factory() {
		return EwsPlugin.factory();
	}

	/**
	 * Handles one page of the id-only pass. Left is the whole store, right is this page. Stored
	 * contacts missing from the page and from earlier pages of this pass are removed, and new or
	 * changed ids are fetched in full.
	 */
	private void fetchChanges(IExchangeService service, IChangeCollection<IItemChange> changeCollection)
			throws ServiceLocalException, Exception {
		List<IItemId> itemIds = AndroidUtils.newArrayList();
		for (Iterator<IItemChange> i = changeCollection.iterator(); i.hasNext();) {
			IItemChange change = i.next();
			IItemId itemId = getItemId(change);
			itemIds.add(itemId);
		}

		// The left side is the whole stored list as it stands after earlier pages of this pass.
		List<ExchangeContact> reference = getContacts();
		List<ExchangeContact> client = toContactsFromIds(itemIds);

		KeySelector<ExchangeContact> keySelector = new KeySelector<ExchangeContact>() {
			@Override
			public String invoke(ExchangeContact in) {
				return in.itemId;
			}
		};

		PairComparison<ExchangeContact, ExchangeContact> sync;

		try {
			sync = DiffUtils.diffSameKey(reference, client, keySelector);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		List<ExchangeContact> requestIds = AndroidUtils.newArrayList();
		// New ids and ids the diff reports as changed are bound in full. ExchangeContact equality
		// compares only changeKey, so a stored contact whose listed change key differs is fetched
		// again, while an unchanged key is skipped.
		requestIds.addAll(sync.rightOnly);

		for (String key : sync.changedKeys) {
			ExchangeContact v = sync.rightByKey.get(key);
			requestIds.add(v);
		}

		if (sync.leftOnly.size() != 0) {
			List<ExchangeContact> syncRemoved = AndroidUtils.newArrayList();
			for (ExchangeContact c : sync.leftOnly) {
				// A stored contact absent from this page is removed only if no earlier page of the
				// pass listed it. For example, with store {A,B} and page {B}, A is removed unless
				// seenIds holds A.
				if (!seenIds.contains(c.itemId)) {
					syncRemoved.add(c);
				}
			}
			if (syncRemoved.size() != 0) {
				store.removeContacts(syncRemoved);
			}
		}

		// Recorded after the removal check, so this page's ids count only for later pages.
		for (ExchangeContact c : client) {
			seenIds.add(c.itemId);
		}

		if (requestIds.size() != 0) {
			List<IItemId> ids = toItemIds(requestIds);
			Iterable<IGetItemResponse> responses = service.bindToItems(ids, contactProperties);

			List<IItem> received = AndroidUtils.newArrayList();
			for (Iterator<IGetItemResponse> i = responses.iterator(); i.hasNext();) {
				IGetItemResponse response = i.next();
				IItem item = response.getItem();
				// Responses without an item are skipped, so a new id gets no entry and a changed
				// one keeps its stored version.
				if (item == null) {
					continue;
				}
				received.add(item);
			}

			if (received.size() != 0) {
				List<ExchangeContact> items = toContacts(received);
				store.addContacts(items);
			}
		}
	}

	public List<ExchangeContact> getContacts() {
		return store.getContacts();
	}

	private String getStoredSyncState() {
		return store.getSyncState();
	}

	/**
	 * A change without an item throws a bare RuntimeException, which syncFolder reports as a
	 * failed page.
	 */
	private IItem getItem(IItemChange change) {
		IItem item = change.getItem();
		if (item == null) {
			throw new RuntimeException();
		}
		return item;
	}

	private IItemId getItemId(IItemChange change) throws ServiceLocalException {
		IItemId itemId = change.getItemId();
		if (itemId == null) {
			throw new RuntimeException();
		}
		return itemId;
	}

	public void setSyncState(String syncState) {
		store.setSyncState(syncState);
	}

	/**
	 * Keeps only IContact items with at least one address. An update removing a contact's last
	 * address is dropped here; applyChanges removes the earlier stored version.
	 */
	public List<ExchangeContact> toContacts(List<IItem> mails) throws ServiceLocalException {
		List<ExchangeContact> list = AndroidUtils.newArrayList();
		for (Iterator<IItem> i = mails.iterator(); i.hasNext();) {
			IItem item = i.next();
			if (!(item instanceof IContact)) {
				continue;
			}
			ExchangeContact contact = EwsHelper.fromItem(item);
			if (!contact.hasEmailAddress()) {
				continue;
			}
			list.add(contact);
		}
		return list;
	}

	/**
	 * Result of syncFolder: the last sync state reached, plus the error that stopped paging, which
	 * is null on success.
	 */
	private static class SyncResult {

		public SyncResult(String syncState) {
			this.syncState = syncState;
		}

		public SyncResult(String syncState, Exception error) {
			this.syncState = syncState;
			this.error = error;
		}

		public Exception error;
		public String syncState;

	}

	private SyncResult syncFolder(IExchangeService service, String lastSyncState, String folderName,
			IPropertySet propertySet, ChangeHandler handler) throws Exception {

		// Starts at the caller's state and advances only after a page's handler returns, so on
		// failure the state before that page is returned.
		String syncState = lastSyncState;

		try {
			IMailbox mailbox = factory().new_Mailbox(folderName);
			IFolderId folderId = factory().new_FolderId(WellKnownFolderName.Contacts, mailbox);

			SyncFolderItemsScope syncScope = SyncFolderItemsScope.NormalItems;
			IChangeCollection<IItemChange> changeCollection;

			do {
				changeCollection = service.syncFolderItems(folderId, propertySet, null, PAGE_SIZE, syncScope, syncState);

				handler.onChanges(changeCollection);

				syncState = changeCollection.getSyncState();
			} while (changeCollection.getMoreChangesAvailable());
		} catch (TooManyContactsException e) {
			throw e;
		} catch (Exception e) {
			return new SyncResult(syncState, e);
		}

		return new SyncResult(syncState);
	}

	public void syncContacts(final IExchangeService service, String emailAddress) throws Exception {
		IPropertySet propertySet = contactProperties;
		String lastSyncState = getStoredSyncState();

		SyncResult syncResult = syncFolder(service, lastSyncState, emailAddress, propertySet, new ChangeHandler() {
			@Override
			public void onChanges(IChangeCollection<IItemChange> changeCollection) throws Exception {
				invokeProcessChanges(ContactSyncer.this, service, changeCollection);
			}
		});

		// The reached state is stored before any error is rethrown, so pages handled before a
		// failure are not requested again.
		setSyncState(syncResult.syncState);
		if (syncResult.error != null) {
			throw syncResult.error;
		}
	}

	static void invokeFetchChanges(ContactSyncer contactSyncer, IExchangeService service,
			IChangeCollection<IItemChange> changeCollection) {
		try {
			contactSyncer.fetchChanges(service, changeCollection);
		} catch (Throwable e) {
			// The throwable passes through unchanged, so syncFolder can still single out
			// TooManyContactsException by type.
			throw rethrow(e);
		}
	}

	static void invokeProcessChanges(ContactSyncer contactSyncer, IExchangeService service,
			IChangeCollection<IItemChange> changeCollection) {
		try {
			contactSyncer.applyChanges(service, changeCollection);
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// Rethrows any throwable unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}

	public void syncAllIds(final IExchangeService service, String emailAddress) throws Exception {
		// Ids only keeps each page small; full items are bound later, just for new or changed ids.
		IPropertySet propertySet = factory().new_PropertySet(BasePropertySet.IdOnly);
		// A null state makes the server list every item in the folder from the start.
		String lastSyncState = null;
		// Cleared so the removal check in fetchChanges counts only pages of this pass.
		seenIds.clear();

		SyncResult syncResult = syncFolder(service, lastSyncState, emailAddress, propertySet, new ChangeHandler() {
			@Override
			public void onChanges(IChangeCollection<IItemChange> changeCollection) throws Exception {
				invokeFetchChanges(ContactSyncer.this, service, changeCollection);
			}
		});

		setSyncState(syncResult.syncState);
		if (syncResult.error != null) {
			throw syncResult.error;
		}
	}

	public void syncWithRecovery(IExchangeService service, String emailAddress) throws Exception {
		try {
			syncContacts(service, emailAddress);
		} catch (Exception e) {
			if (!(e instanceof IServiceResponseException)) {
				throw e;
			}

			IServiceResponseException responseException = (IServiceResponseException) e;

			// Only an invalid stored sync state triggers the id-only resync; every other failure
			// propagates.
			if (responseException.getErrorCode() != ServiceError.ErrorInvalidSyncStateData) {
				throw e;
			}

			// The stored sync state is invalid, so sync all item ids from scratch.
			syncAllIds(service, emailAddress);
		}
	}

	public ExchangeContact toContact(IItemId in) {
		return itemIdToContact.get(in);
	}

	public List<ExchangeContact> toContactsFromIds(List<IItemId> in) throws ServiceLocalException {
		return AndroidUtils.mapAll(in, itemIdToContact);
	}

	/**
	 * Rebuilt ids carry only the unique id, not the change key.
	 */
	private List<IItemId> toItemIds(List<ExchangeContact> list) throws Exception {
		List<IItemId> r = AndroidUtils.newArrayList();
		for (ExchangeContact c : list) {
			r.add(toItemId(c));
		}
		return r;
	}

	private IItemId toItemId(ExchangeContact contact) throws Exception {
		return factory().new_ItemId(contact.itemId);
	}

}
