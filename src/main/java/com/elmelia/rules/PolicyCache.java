/*
 * Keeps one value per settings type for each account in a two-level map: first the account key,
 * then the Class. Reads and writes are synchronized on the cache. The typed read casts without
 * checking, so callers must store each value under its own Class.
 */
package com.elmelia.rules;

import java.util.HashMap;

public class PolicyCache {

    private HashMap<String, HashMap<Class<?>, Object>> bucketsByAccount = new HashMap<String, HashMap<Class<?>, Object>>();

    private HashMap<Class<?>, Object> getOrCreateBucket(String accountEmail) {
        boolean containsKey = bucketsByAccount.containsKey(accountEmail);
        if (!containsKey) {
            HashMap<Class<?>, Object> bucket = new HashMap<Class<?>, Object>();
            bucketsByAccount.put(accountEmail, bucket);
        }

        return bucketsByAccount.get(accountEmail);
    }

    /**
     * A miss on a new account still creates an empty bucket and keeps it.
     */
    public synchronized <T> T get2(Class<T> type, String accountEmail) {
        HashMap<Class<?>, Object> bucket = getOrCreateBucket(accountEmail);
        @SuppressWarnings("unchecked")
        T t = (T) bucket.get(type);
        return t;
    }

    public synchronized void put2(Class<?> type, Object value, String accountEmail) {
        HashMap<Class<?>, Object> bucket = getOrCreateBucket(accountEmail);
        bucket.put(type, value);
    }

}
