package com.jalnetor.plugins.purchase;

/**
 * Told when the purchase records changed; it hears the plugin cache's change event.
 */
public interface OnPurchasesChanged extends PluginCacheListener {
	void onChanged(PurchaseCache cache);

	@Override
	default void onCacheChanged(PluginCache pluginCache) {
		onChanged(pluginCache);
	}
}
