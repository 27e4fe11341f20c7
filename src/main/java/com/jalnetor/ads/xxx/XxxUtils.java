/*
 * Provides a throttling check for timed queries and a parser that fills Json1 from JSON text or a
 * JSONObject.
 */
package com.jalnetor.ads.xxx;

import com.jalnetor.ads.AdsConstants;
import com.jalnetor.ads.adwhirl.AdWhirlTranslator;
import com.jalnetor.commons.utils.AppUtils;

import java.util.Date;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

import app.json.JsonUtils;

public class XxxUtils {

	/**
	 * A check is due only when the last success is missing, older than successExpire or in the
	 * future, and the last query is likewise missing, older than minQueryInterval or in the
	 * future. With the CountryCode values, a success 2 days old gives false. A success 6 days old
	 * gives false if the last query was 30 minutes ago and true if it was 2 hours ago.
	 */
	public static boolean isTimeToCheck(Date lastQueryDate, Date lastSuccessDate, long successExpire,
			long minQueryInterval) {
		if (isTimeToCheck(lastSuccessDate, successExpire))
			return isTimeToCheck(lastQueryDate, minQueryInterval);
		return false;
	}

	public static boolean isTimeToCheck(Date date, long interval) {
		if (date == null)
			return true;

		long delta = new Date().getTime() - date.getTime();
		if (delta > interval)
			return true;
		// A negative delta means the date lies in the future, as after a clock change, and counts
		// as due; a delta exactly equal to the interval is not due.
		if (delta < 0)
			return true;
		return false;
	}

	public static Json1 parseJson1(String rawJson) throws JSONException {
		if (AppUtils.isEmptyString(rawJson))
			return null;

		JSONObject json = new JSONObject(rawJson);
		return parseJson1(json);
	}

	/**
	 * The object passes through AdWhirlTranslator.decode before any field is read; keys that are
	 * absent keep the Json1 defaults.
	 */
	public static Json1 parseJson1(JSONObject object) throws JSONException {
		object = AdWhirlTranslator.decode(object);
		Json1 json = new Json1();

		json.expireHours = JsonUtils.getIntOrDefault(object, "expireHours", json.expireHours);
		json.ipinfodbKey = JsonUtils.getStringOrDefault(object, "ipinfodbKey", json.ipinfodbKey);
		json.statisticDays = JsonUtils.getIntOrDefault(object, "statisticDays", json.statisticDays);

		JSONArray array;
		JSONObject item;
		int i;
		int count;
		AdsConstants.AdWhirl adWhirl;
		// A null result leaves count at zero so the map stays empty; each item is keyed by its
		// code, so a repeated code keeps the last entry.
		for (array = JsonUtils.getJsonObject(object, "countryToAdWhirl"), i = 0, count = array != null ? array.length()
				: 0; i < count; i++) {
			item = (JSONObject) array.get(i);
			String country2Letters = JsonUtils.getString(item, "code");
			adWhirl = new AdsConstants.AdWhirl();
			adWhirl.SdkKey = JsonUtils.getString(item, "sdkKey");

			json.countryToAdWhirl.put(country2Letters, adWhirl);
		}

		AdsConstants.AdMarvel object2;
		for (array = JsonUtils.getJsonObject(object, "countryToAdMarvel"), i = 0, count = array != null ? array.length()
				: 0; i < count; i++) {
			item = (JSONObject) array.get(i);
			String country2Letters = JsonUtils.getString(item, "code");

			object2 = new AdsConstants.AdMarvel();
			object2.adColonyAppId = JsonUtils.getString(item, "adColonyAppId");
			object2.adColonyZoneId = JsonUtils.getString(item, "adColonyZoneId");
			object2.partnerId = JsonUtils.getString(item, "partnerId");
			object2.siteId = JsonUtils.getString(item, "siteId");

			json.countryToAdMarvel.put(country2Letters, object2);
		}

		return json;
	}
}
