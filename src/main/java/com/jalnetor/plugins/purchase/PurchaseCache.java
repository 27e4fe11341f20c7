package com.jalnetor.plugins.purchase;

/**
 * The app's record of what the user has bought (PluginCache).
 */
public interface PurchaseCache {
}
