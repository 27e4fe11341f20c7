/*
 * Keeps one KeyedHolder per string key in a static map and creates it on first lookup; map access
 * is synchronized, and each holder carries a public SessionController field.
 */
package com.elmelia;

import com.elmelia.service.SessionController;

import java.util.HashMap;

public class KeyedHolder {
	private static HashMap<String, KeyedHolder> instances = new HashMap<>();

	public static synchronized void clearAll() {
		instances.clear();
	}

	public static synchronized KeyedHolder getInstance(String key) {
		if (!instances.containsKey(key)) {
			instances.put(key, new KeyedHolder());
		}
		return instances.get(key);
	}

	public SessionController service;

}
