/*
 * Hands out one MessageCacheStore per account, created on first request with a retain count of 100
 * and capacity of 150, in a static map guarded by the class lock.
 */
package com.elmelia.offlinesession;

import java.util.HashMap;

public class MessageStoreRegistry {
    private static final int RETAIN_COUNT = 100;
    private static final int CAPACITY = 150;
    private static HashMap<String, MessageCacheStore> stores = new HashMap<String, MessageCacheStore>();

    public static synchronized void closeStore(String key) {
        stores.remove(key);
    }

    private static MessageCacheStore createStore() {
        return new MessageCacheStore(RETAIN_COUNT, CAPACITY);
    }

    public static synchronized MessageCacheStore getStore(String account) {
        // Lazily creates the store so repeated calls for one account return the same instance
        // until it is removed.
        if (stores.containsKey(account) == false)
            stores.put(account, createStore());
        return stores.get(account);
    }

    public static synchronized void removeStore(String account) {
        stores.remove(account);
    }
}
