/*
 * Receives the cache after each successful load, so its state can be read again.
 */
package com.jalnetor.plugins.purchase;

public interface PluginCacheListener {

	public void onCacheChanged(PluginCache pluginCache);

}
