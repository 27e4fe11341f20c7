/*
 * Maps an email/path pair to a stable notification id. On first request it asks
 * NotificationIdRepository to find or insert the row, then keeps the answer in memory with no
 * eviction. getId holds the lock through both lookup and insert, so concurrent callers on one
 * cache get the same id.
 */
package com.elmelia.newmail.ids;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.utils.AppUtils;
import app.collections.DoubleKeyMap;

public class NotificationIdCache {

	private DoubleKeyMap<String, String, Integer> cache = AppUtils.createHolder();
	private NotificationIdRepository repository;

	public NotificationIdCache() {
		this.repository = DependencyLocator.getInstance3(NotificationIdRepository.class);
	}

	public int getId(String email, String path) {
		synchronized (this) {
			if (!cache.containsKey2(email, path)) {
				int id = repository.findOrInsertId(email, path);
				cache.put3(email, path, id);
			}

			Integer id = cache.get(email, path);
			Track.me("Notifications", "[NotificationIds] (%s, %s) -> %s", email, path, id);
			return id;
		}
	}

}
