// Stand-in for the EWS Java library's ItemId.
package microsoft.exchange.webservices.data;

public class ItemId implements IItemId {
	private final String uniqueId;
	private final String changeKey;

	public ItemId(String uniqueId) {
		this(uniqueId, null);
	}

	ItemId(String uniqueId, String changeKey) {
		this.uniqueId = uniqueId;
		this.changeKey = changeKey;
	}

	@Override
	public String getUniqueId() {
		return uniqueId;
	}

	@Override
	public String getChangeKey() {
		return changeKey;
	}
}
