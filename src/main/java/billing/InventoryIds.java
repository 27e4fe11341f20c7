package billing;

/**
 * Resource ids of the purchase list's rows, set by the app at startup.
 */
public class InventoryIds {
	public static class ItemIds {
		public int title;
		public int description;
		public int price;
	}

	public static class ItemLayouts {
		public int inventoryItem;
	}

	public static class ItemStrings {
		public int subscriptions;
	}

	public static final ItemIds item = new ItemIds();
	public static final ItemLayouts itemLayouts = new ItemLayouts();
	public static final ItemStrings itemStrings = new ItemStrings();
}
