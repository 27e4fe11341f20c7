// Stand-in for the EWS Java library's ItemEvent.
package microsoft.exchange.webservices.data;

import microsoft.exchange.webservices.data.folders.FolderId;

public class ItemEvent implements IItemEvent {
	private final LocalMailbox.Event event;

	ItemEvent(LocalMailbox.Event event) {
		this.event = event;
	}

	@Override
	public EventType getEventType() {
		return event.type;
	}

	@Override
	public ItemId getItemId() {
		return new ItemId(event.itemId);
	}

	@Override
	public ItemId getOldItemId() {
		return event.oldItemId == null ? null : new ItemId(event.oldItemId);
	}

	@Override
	public FolderId getParentFolderId() {
		return new FolderId(event.folderId);
	}

	@Override
	public FolderId getOldParentFolderId() {
		return event.oldFolderId == null ? null : new FolderId(event.oldFolderId);
	}
}
