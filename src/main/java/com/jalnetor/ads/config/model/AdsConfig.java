/*
 * Holds ads settings: the native share, one section per ad format, and how often the config itself
 * is refreshed. defaults() keeps the built-in values. parse reads a JSON object and hands each
 * nested section to its own parser, which keeps built-in values when given null. parse leaves
 * nativePercentage at 0.5.
 */
package com.jalnetor.ads.config.model;

import com.adwhirl.util.AdWhirlUtils;

import java.util.concurrent.TimeUnit;

import app.json.JsonUtils;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class AdsConfig {
	public double nativePercentage = 0.5;
	public BannerAdsConfig bannerAds;
	public NativeAdsConfig nativeAds;
	public AmazonAdsConfig amazon;

	// minutes >
	public long configRefreshIntervalMinutes = TimeUnit.HOURS.toMinutes(1);
	// < minutes

	
	private AdsConfig() {
		// Sections are created here, so neither defaults() nor parse ever leaves one null.
		bannerAds = new BannerAdsConfig();
		nativeAds = new NativeAdsConfig();
		amazon = new AmazonAdsConfig();
	}

	public static AdsConfig defaults() {
		return new AdsConfig();
	}
	
	public static AdsConfig parse(String json) throws JSONException {
		JSONObject o = new JSONObject(json);

		AdsConfig config = new AdsConfig();
		// Bounds passed are 15 and 14400 minutes (10 days), with the one-hour default as the
		// fallback.
		config.configRefreshIntervalMinutes = JsonUtils.getLongInRange(o, "configRefreshIntervalMinutes", TimeUnit.MINUTES.toMinutes(15), TimeUnit.DAYS.toMinutes(10), config.configRefreshIntervalMinutes);
		config.bannerAds = BannerAdsConfig.parse(JsonUtils.getNestedObject(o, "bannerAds"));
		config.nativeAds = NativeAdsConfig.parse(JsonUtils.getNestedObject(o, "nativeAds"));
		config.amazon = AmazonAdsConfig.parse(JsonUtils.getNestedObject(o, "amazon"));
		return config;
	}

	private static void track(String format, Object... args) {
		AdWhirlUtils.track("AdsConfig", format, args);
	}
}
