// Stand-in for the EWS Java library's IExchangeService.
package microsoft.exchange.webservices.data;

import java.net.URI;

import microsoft.exchange.webservices.data.folders.IFindFoldersResults;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.SyncFolderItemsScope;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;
import microsoft.exchange.webservices.data.tasks.AffectedTaskOccurrence;

public interface IExchangeService extends IExchangeServiceBase {
	void setUrl(URI url);

	ExchangeVersion getRequestedServerVersion();

	IFindFoldersResults findFolders(IFolderId parentFolderId, ISearchFilter searchFilter, IFolderView view) throws Exception;

	IFindFoldersResults findFolders2(WellKnownFolderName parentFolderName, IFolderView view) throws Exception;

	IFindItemsResults<IItem> findItems2(IFolderId parentFolderId, ISearchFilter searchFilter, IItemView view) throws Exception;

	IFindItemsResults<IItem> findItems2(IFolderId parentFolderId, IItemView view) throws Exception;

	IServiceResponseCollection<IGetItemResponse> bindToItems(Iterable<IItemId> itemIds, IPropertySet propertySet) throws Exception;

	IServiceResponseCollection<IMoveCopyItemResponse> moveItems2(Iterable<IItemId> itemIds, IFolderId destinationFolderId) throws Exception;

	IServiceResponseCollection<IServiceResponse> deleteItems2(Iterable<IItemId> itemIds, DeleteMode deleteMode, SendCancellationsMode sendCancellationsMode, AffectedTaskOccurrence affectedTaskOccurrences) throws Exception;

	IChangeCollection<IItemChange> syncFolderItems(IFolderId syncFolderId, IPropertySet propertySet, Iterable<IItemId> ignoredItemIds, int maxChangesReturned, SyncFolderItemsScope syncScope, String syncState) throws Exception;

	IPullSubscription subscribeToPullNotifications2(Iterable<IFolderId> folderIds, int timeout, String watermark, EventType... eventTypes) throws Exception;

	IStreamingSubscription subscribeToStreamingNotifications2(Iterable<IFolderId> folderIds, EventType... eventTypes) throws Exception;
}
