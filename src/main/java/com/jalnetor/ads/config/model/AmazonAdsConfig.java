/*
 * Amazon ad placement settings that start from AdsConstants values. parse overrides each field
 * from the JSON, passing the current constant as the fallback.
 */
package com.jalnetor.ads.config.model;

import com.jalnetor.ads.AdsConstants;

import app.json.JsonUtils;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class AmazonAdsConfig {
	public String appKey;
	public String slotID;
	public int width;
	public int height;

	public AmazonAdsConfig() {
		appKey = AdsConstants.amazon.appKey;
		slotID = AdsConstants.amazon.slotID;
		width = AdsConstants.amazon.width;
		height = AdsConstants.amazon.height;
	}

	public static AmazonAdsConfig parse(JSONObject o) throws JSONException {
		AmazonAdsConfig config = new AmazonAdsConfig();
		// A null object, meaning an absent section, returns the pure constants without touching
		// JSON.
		if (o == null) {
			return config;
		}

		config.appKey = JsonUtils.getStringOrDefault(o, "appKey", config.appKey);
		config.slotID = JsonUtils.getStringOrDefault(o, "slotID", config.slotID);
		config.width = JsonUtils.getIntOrDefault(o, "width", config.width);
		config.height = JsonUtils.getIntOrDefault(o, "height", config.height);
		return config;
	}
}
