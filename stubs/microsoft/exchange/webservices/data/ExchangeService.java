// Stand-in for the EWS Java library's ExchangeService, answered by the local mailbox.
package microsoft.exchange.webservices.data;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import microsoft.exchange.webservices.data.folders.Folder;
import microsoft.exchange.webservices.data.folders.FolderId;
import microsoft.exchange.webservices.data.folders.FindFoldersResults;
import microsoft.exchange.webservices.data.folders.FolderView;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.SyncFolderItemsScope;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;
import microsoft.exchange.webservices.data.tasks.AffectedTaskOccurrence;

/**
 * Each request is answered by the local mailbox instead of a server.
 */
public class ExchangeService extends ExchangeServiceBase implements IExchangeService {
	private static final String SYNC_STATE = "LocalSyncState:";
	private static final String WATERMARK = "LocalWatermark:";

	private URI url;

	public ExchangeService(ExchangeVersion requestedServerVersion) {
		super(requestedServerVersion);
	}

	@Override
	public void setUrl(URI url) {
		this.url = url;
	}

	/**
	 * The mailbox that answers the request. As with a server, the URL must be set and point at this
	 * machine, and a user or password the mailbox does not take fails with HTTP 401.
	 */
	public LocalMailbox connect(String request) throws ServiceLocalException, ServiceRequestException {
		if (url == null) {
			throw new ServiceLocalException("The Url property on the ExchangeService object must be set.");
		}
		trace(TraceFlags.EwsRequest, request + " " + url);
		try {
			LocalMailbox.reach(url);
		} catch (java.io.IOException e) {
			throw new ServiceRequestException("The request failed. " + e.getMessage(), e);
		}
		if (!isAuthorized()) {
			HttpErrorException e = new HttpErrorException("The remote server returned an error: (401)Unauthorized", 401);
			throw new ServiceRequestException("The request failed. " + e.getMessage(), e);
		}
		return LocalMailbox.get();
	}

	@Override
	public FindFoldersResults findFolders(IFolderId parentFolderId, ISearchFilter searchFilter, IFolderView view) throws Exception {
		LocalMailbox mailbox = connect("FindFolder");
		FolderView v = (FolderView) view;
		List<Folder> folders = new ArrayList<Folder>();
		Integer next = null;
		synchronized (mailbox) {
			List<LocalMailbox.FolderEntry> children = mailbox.childFolders(mailbox.resolveFolder((FolderId) parentFolderId).id);
			if (searchFilter != null) {
				for (int i = children.size() - 1; i >= 0; i--) {
					if (!((SearchFilter) searchFilter).matches(children.get(i))) {
						children.remove(i);
					}
				}
			}
			int end = Math.min(children.size(), v.getOffset() + v.getPageSize());
			for (int i = v.getOffset(); i < end; i++) {
				folders.add(new Folder(this, mailbox, children.get(i)));
			}
			if (end < children.size()) {
				next = end;
			}
		}
		return new FindFoldersResults(folders, next);
	}

	@Override
	public FindFoldersResults findFolders2(WellKnownFolderName parentFolderName, IFolderView view) throws Exception {
		return findFolders(new FolderId(parentFolderName), null, view);
	}

	/**
	 * The folder's items, newest first, filtered, then the view's page of them.
	 */
	@Override
	public FindItemsResults<IItem> findItems2(IFolderId parentFolderId, ISearchFilter searchFilter, IItemView view) throws Exception {
		LocalMailbox mailbox = connect("FindItem");
		ItemView v = (ItemView) view;
		List<LocalMailbox.Entry> entries;
		synchronized (mailbox) {
			entries = mailbox.items(mailbox.resolveFolder((FolderId) parentFolderId).id);
		}
		if (searchFilter != null) {
			for (int i = entries.size() - 1; i >= 0; i--) {
				if (!((SearchFilter) searchFilter).matches(entries.get(i))) {
					entries.remove(i);
				}
			}
		}
		int start = v.offsetBasePoint == OffsetBasePoint.End ? entries.size() - v.offset - v.pageSize : v.offset;
		int end = Math.min(entries.size(), start + v.pageSize);
		List<IItem> items = new ArrayList<IItem>();
		for (int i = Math.max(0, start); i < end; i++) {
			items.add(Item.of(this, entries.get(i)));
		}
		return new FindItemsResults<IItem>(items);
	}

	@Override
	public FindItemsResults<IItem> findItems2(IFolderId parentFolderId, IItemView view) throws Exception {
		return findItems2(parentFolderId, null, view);
	}

	@Override
	public ServiceResponseCollection<IGetItemResponse> bindToItems(Iterable<IItemId> itemIds, IPropertySet propertySet) throws Exception {
		LocalMailbox mailbox = connect("GetItem");
		ServiceResponseCollection<IGetItemResponse> responses = new ServiceResponseCollection<IGetItemResponse>();
		for (IItemId id : itemIds) {
			try {
				responses.add(new GetItemResponse(Item.of(this, mailbox.load(id.getUniqueId()))));
			} catch (ServiceResponseException e) {
				responses.add(new GetItemResponse(e.getErrorCode(), e.getMessage()));
			}
		}
		return responses;
	}

	@Override
	public ServiceResponseCollection<IMoveCopyItemResponse> moveItems2(Iterable<IItemId> itemIds, IFolderId destinationFolderId) throws Exception {
		LocalMailbox mailbox = connect("MoveItem");
		String folderId = mailbox.resolveFolder((FolderId) destinationFolderId).id;
		ServiceResponseCollection<IMoveCopyItemResponse> responses = new ServiceResponseCollection<IMoveCopyItemResponse>();
		for (IItemId id : itemIds) {
			try {
				mailbox.move(id.getUniqueId(), folderId);
				responses.add(new MoveCopyItemResponse());
			} catch (ServiceResponseException e) {
				responses.add(new MoveCopyItemResponse(e.getErrorCode(), e.getMessage()));
			}
		}
		return responses;
	}

	@Override
	public ServiceResponseCollection<IServiceResponse> deleteItems2(Iterable<IItemId> itemIds, DeleteMode deleteMode, SendCancellationsMode sendCancellationsMode, AffectedTaskOccurrence affectedTaskOccurrences) throws Exception {
		LocalMailbox mailbox = connect("DeleteItem");
		ServiceResponseCollection<IServiceResponse> responses = new ServiceResponseCollection<IServiceResponse>();
		for (IItemId id : itemIds) {
			try {
				mailbox.delete(id.getUniqueId(), deleteMode);
				responses.add(new ServiceResponse());
			} catch (ServiceResponseException e) {
				responses.add(e.getResponse());
			}
		}
		return responses;
	}

	/**
	 * The sync state lists each item already reported with its change key. Items missing there
	 * come as Create, a changed key as Update, and listed items now gone as Delete, at most
	 * maxChangesReturned at a time.
	 */
	@Override
	public ChangeCollection<IItemChange> syncFolderItems(IFolderId syncFolderId, IPropertySet propertySet, Iterable<IItemId> ignoredItemIds, int maxChangesReturned, SyncFolderItemsScope syncScope, String syncState) throws Exception {
		LocalMailbox mailbox = connect("SyncFolderItems");
		Map<String, String> known = parseSyncState(syncState);
		Set<String> ignored = new HashSet<String>();
		if (ignoredItemIds != null) {
			for (IItemId id : ignoredItemIds) {
				ignored.add(id.getUniqueId());
			}
		}
		List<LocalMailbox.Entry> entries;
		synchronized (mailbox) {
			entries = mailbox.items(mailbox.resolveFolder((FolderId) syncFolderId).id);
		}
		List<IItemChange> changes = new ArrayList<IItemChange>();
		Set<String> present = new HashSet<String>();
		for (int i = entries.size() - 1; i >= 0 && changes.size() < maxChangesReturned; i--) {
			LocalMailbox.Entry e = entries.get(i);
			present.add(e.id);
			if (ignored.contains(e.id) || e.changeKey.equals(known.get(e.id))) {
				continue;
			}
			changes.add(new ItemChange(known.containsKey(e.id) ? ChangeType.Update : ChangeType.Create, Item.of(this, e), null));
			known.put(e.id, e.changeKey);
		}
		boolean more = changes.size() >= maxChangesReturned && present.size() < entries.size();
		if (!more) {
			for (String id : new ArrayList<String>(known.keySet())) {
				if (present.contains(id)) {
					continue;
				}
				if (changes.size() >= maxChangesReturned) {
					more = true;
					break;
				}
				changes.add(new ItemChange(ChangeType.Delete, null, new ItemId(id)));
				known.remove(id);
			}
		}
		StringBuilder state = new StringBuilder(SYNC_STATE);
		for (Map.Entry<String, String> e : known.entrySet()) {
			state.append(e.getKey()).append('=').append(e.getValue()).append(';');
		}
		return new ChangeCollection<IItemChange>(changes, state.toString(), more);
	}

	private static Map<String, String> parseSyncState(String syncState) throws ServiceResponseException {
		Map<String, String> known = new LinkedHashMap<String, String>();
		if (syncState == null || syncState.isEmpty()) {
			return known;
		}
		if (!syncState.startsWith(SYNC_STATE)) {
			throw new ServiceResponseException(ServiceError.ErrorInvalidSyncStateData, "Synchronization state data is corrupt or otherwise invalid.");
		}
		for (String pair : syncState.substring(SYNC_STATE.length()).split(";")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				known.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return known;
	}

	/**
	 * A null watermark starts at the present end of the mailbox's event log.
	 */
	@Override
	public PullSubscription subscribeToPullNotifications2(Iterable<IFolderId> folderIds, int timeout, String watermark, EventType... eventTypes) throws Exception {
		LocalMailbox mailbox = connect("Subscribe");
		int position;
		if (watermark == null) {
			position = mailbox.eventCount();
		} else {
			try {
				position = Integer.parseInt(watermark.substring(WATERMARK.length()));
			} catch (RuntimeException e) {
				position = -1;
			}
			if (!watermark.startsWith(WATERMARK) || position < 0 || position > mailbox.eventCount()) {
				throw new ServiceResponseException(ServiceError.ErrorInvalidWatermark, "Watermark is invalid.");
			}
		}
		return new PullSubscription(this, resolveFolders(mailbox, folderIds), Arrays.asList(eventTypes), position);
	}

	@Override
	public StreamingSubscription subscribeToStreamingNotifications2(Iterable<IFolderId> folderIds, EventType... eventTypes) throws Exception {
		LocalMailbox mailbox = connect("Subscribe");
		return new StreamingSubscription(resolveFolders(mailbox, folderIds), Arrays.asList(eventTypes));
	}

	private static Set<String> resolveFolders(LocalMailbox mailbox, Iterable<IFolderId> folderIds) throws ServiceResponseException {
		Set<String> ids = new HashSet<String>();
		for (IFolderId id : folderIds) {
			ids.add(mailbox.resolveFolder((FolderId) id).id);
		}
		return ids;
	}

	static String watermark(int position) {
		return WATERMARK + position;
	}
}
