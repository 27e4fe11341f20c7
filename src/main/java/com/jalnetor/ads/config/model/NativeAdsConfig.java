/*
 * Native ad settings. parse overrides the unit id and refresh interval from JSON when a section is
 * given.
 */
package com.jalnetor.ads.config.model;

import com.jalnetor.ads.AdsConstants;

import app.json.JsonUtils;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class NativeAdsConfig {
	public String adUnitId = AdsConstants.admobNative.adUnitId;
	public long refreshIntervalMinutes = 15;

	public static NativeAdsConfig parse(JSONObject o) throws JSONException {
		NativeAdsConfig c = new NativeAdsConfig();
		if (o != null) {
			c.adUnitId = JsonUtils.getStringOrDefault(o, "adUnitId", c.adUnitId);
			// Bounds passed are 1 to 60 minutes, with 15 as the fallback value.
			c.refreshIntervalMinutes = JsonUtils.getLongInRange(o, "refreshIntervalMinutes", 1, 60, c.refreshIntervalMinutes);
		}
		return c;
	}
}
