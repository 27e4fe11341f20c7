// Stand-in for the EWS Java library's SyncFolderItemsScope.
package microsoft.exchange.webservices.data.folders;

public enum SyncFolderItemsScope {
	NormalItems, NormalAndAssociatedItems
}
