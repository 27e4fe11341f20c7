/*
 * Keeps one AdWhirlJsonEntity per app key in a static map, creating it on the first request, and
 * returns that entity's JSON string.
 */
package com.adwhirl;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Map;

public class AdWhirlJson {

	// Key is the app key
	private static Map<String, AdWhirlJsonEntity> _map = AndroidUtils.newHashMap();

	public static String getJsonString(String appKey) {
		AdWhirlJsonEntity entity = _map.get(appKey);
		if (entity == null) {
			entity = new AdWhirlJsonEntity(appKey);
			_map.put(appKey, entity);
		}
		return entity.getJsonString();
	}
}
