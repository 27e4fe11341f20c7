/*
 * Process-wide store that passes objects by integer id. put overwrites any earlier value for the
 * id, and take removes the value and returns it, so each value is taken once.
 */
package com.elmelia.activity;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Map;

public class PendingResults {
	private static Map<Integer, Object> pendingValues = AndroidUtils.newHashMap();

	public static synchronized void put(int id, Object value) {
		pendingValues.put(id, value);
	}

	public synchronized static <T>T take(int id) {
		return AndroidUtils.castUnchecked(pendingValues.remove(id));
	}
}
