package com.elmelia.helpers;

import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import com.elmelia.utils.AppUtils;

import my.org.json.JSONException;
import my.org.json.JSONObject;

/**
 * Helpers for the diagnostic screens.
 */
public class ActivityHelper {

	/**
	 * Padding around a screen's text, in pixels.
	 */
	public static final int PADDING = 6;

	public static JSONObject toJson(AdStatistic statistic) throws JSONException {
		return AppUtils.statisticToJson(statistic);
	}
}
