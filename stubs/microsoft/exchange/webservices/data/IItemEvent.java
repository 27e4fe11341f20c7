// Stand-in for the EWS Java library's IItemEvent.
package microsoft.exchange.webservices.data;

import microsoft.exchange.webservices.data.folders.IFolderId;

public interface IItemEvent {
	EventType getEventType();

	IItemId getItemId();

	IItemId getOldItemId();

	IFolderId getParentFolderId();

	IFolderId getOldParentFolderId();
}
