/*
 * Keeps one InstanceCache per uid string, created on first request. The lookup is synchronized,
 * and nothing in this class ever removes an entry.
 */
package app.session;

import java.util.HashMap;

public class InstanceCache {

	private static HashMap<String, InstanceCache> instances = new HashMap<>();

	public static class CacheKey {
	}

	public static synchronized InstanceCache getInstance(String uid) {
		if (!instances.containsKey(uid))
			instances.put(uid, new InstanceCache());
		return instances.get(uid);
	}

}
