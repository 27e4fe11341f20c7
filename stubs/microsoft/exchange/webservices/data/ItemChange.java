// Stand-in for the EWS Java library's ItemChange.
package microsoft.exchange.webservices.data;

public class ItemChange implements IItemChange {
	private final ChangeType changeType;
	private final Item item;
	private final ItemId itemId;

	ItemChange(ChangeType changeType, Item item, ItemId itemId) {
		this.changeType = changeType;
		this.item = item;
		this.itemId = itemId;
	}

	@Override
	public ChangeType getChangeType() {
		return changeType;
	}

	@Override
	public Item getItem() {
		return item;
	}

	/**
	 * The item's id when the change carries the item, else the bare id of a deleted item.
	 */
	@Override
	public ItemId getItemId() throws ServiceLocalException {
		if (item != null) {
			return item.getId_2();
		}
		return itemId;
	}
}
