/*
 * Caches a Json1 settings object, first loaded from AdsPreferences, and refreshes it in the
 * background once it outlives its expiry. getValue returns the cached value at once and may start
 * webRequest. webRequest fetches the AdWhirl config, extracts its json1 section, stores the text
 * and date in preferences, then swaps the value and date in under _lock. _task marks a fetch in
 * flight, and while it is non-null no second fetch starts.
 */
package com.jalnetor.ads;

import com.adwhirl.util.AdWhirlUtils;
import com.adwhirl.util.RationsJson;
import com.jalnetor.ads.diagnostics.statistics.OnStatisticInterval;
import com.jalnetor.ads.preferences.AdsPreferences;
import com.jalnetor.ads.xxx.Json1;
import com.jalnetor.ads.xxx.XxxUtils;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DateUtils;

import java.util.Date;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class Json1Reader {

	/**
	 * Default lifetime of a fetched value. getExpireMilliseconds replaces it with
	 * json1.expireHours when that lies between 1 and 48.
	 */
	private static final long EXPIRE_SUCCESSFUL_VALUE_AFTER_MILLISECONDS = DateUtils.hoursToMilliseconds(12);

	private static Object _lock = new Object();
	private static Json1 _value;
	private static Date _valueDate;
	private static boolean _loaded;
	private static Runnable _task;

	static Object getLock() {
		return _lock;
	}

	static void setTask(Runnable _task) {
		Json1Reader._task = _task;
	}

	static void setValue(Json1 _value) {
		Json1Reader._value = _value;
	}

	static void setValueDate(Date _valueDate) {
		Json1Reader._valueDate = _valueDate;
	}

	static JSONObject extractJson1Unchecked(String content) {
		try {
			return extractJson1AsJson(content);
		} catch (JSONException e) {
			throw rethrow(e);
		}
	}

	private static JSONObject extractJson1AsJson(String content) throws JSONException {
		if (AndroidUtils.isEmptyString(content)) {
			return null;
		}

		RationsJson rationsJson = parseRationsJson(content);

		if (rationsJson == null) {
			return null;
		}

		return rationsJson.json1AsJson;
	}

	static void trackMessage(String message, Object[] arguments) {
		track(message, arguments);
	}

	private static long getExpireMilliseconds(Json1 json1) {
		long expire = EXPIRE_SUCCESSFUL_VALUE_AFTER_MILLISECONDS;

		if (json1 == null) {
			return expire;
		}

		// An expireHours of 24 gives 24 hours, while 0 or 72 keeps the 12-hour default.
		int custom = json1.expireHours;
		if (custom >= 1 && custom <= 48) {
			expire = DateUtils.hoursToMilliseconds(custom);
		}

		return expire;
	}

	private static NetworkStatus getNetworkStatus() {
		return DependencyLocator.getInstance3(NetworkStatus.class);
	}

	public static Json1 getValue() {
		// The first call loads from preferences. A parse error leaves the value null but still
		// marks it loaded, so preferences are not read again.
		if (!_loaded) {
			AdsPreferences adsPreferences = AdsPreferences.get();
			try {
				_value = XxxUtils.parseJson1(adsPreferences.json1());
			} catch (JSONException e) {
				Track.it(e);
				_value = null;
			}

			_valueDate = adsPreferences.json1Date();
			_loaded = true;
		}

		Date date = _valueDate;
		long expire = getExpireMilliseconds(_value);
		boolean timeToCheck = XxxUtils.isTimeToCheck(date, expire);

		// The fetch runs on another thread, so this call still returns the old or null value.
		if (timeToCheck) {
			webRequest();
		}

		return _value;
	}

	private static RationsJson parseRationsJson(String s) throws JSONException {
		JSONObject json = new JSONObject(s);

		JSONArray rationsJson = json.h("rations");
		return AdWhirlUtils.parseRationsJson(rationsJson);
	}

	private static void track(String message, Object... arguments) {
		if (Track.isDisabled("Ads")) {
			return;
		}

		Track.me("Ads", "[Json1Reader] " + message, arguments);
	}

	private static void webRequest() {
		synchronized (_lock) {
			// A running fetch or a down network makes this call return without fetching, and a
			// later getValue tries again.
			if (_task != null) {
				return;
			}

			if (getNetworkStatus().isDown()) {
				return;
			}

			_task = new Runnable() {
				public void run() {
					try {
						trackMessage("AdsConstants.adWhirlSettings.SdkKey = %s", new Object[]{AdsConstants.adWhirlSettings.SdkKey});

						String json = AdWhirlUtils.fetchConfig(AdsConstants.adWhirlSettings.SdkKey);
						// A null result, from empty content or a null rations parse, makes
						// toString throw, and that lands in the catch below.
						JSONObject json1AsString = extractJson1Unchecked(json);
						String json1 = json1AsString.toString(2);
						Json1 parsed = XxxUtils.parseJson1(json1AsString);
						Date _valueDate = new Date();

						AdsPreferences adsPreferences = AdsPreferences.get();
						adsPreferences.json1(json1);
						adsPreferences.json1Date(_valueDate);
						adsPreferences.commit();

						// The value, its date and the cleared task are written together under the
						// same lock that guards starting a fetch.
						synchronized (getLock()) {
							setValue(parsed);
							setValueDate(_valueDate);
							setTask(null);
						}

						OnStatisticInterval onStatisticInterval = AndroidUtils.getDependency(OnStatisticInterval.class);
						// Runs after the task is cleared, so a failure here is logged while a new
						// fetch may already start.
						onStatisticInterval.onInterval(parsed.statisticDays);
					} catch (Exception e) {
						Track.it(e);
						synchronized (getLock()) {
							// Clears the marker only if it still refers to this task, so a newer
							// task stays in place.
							if (_task == this) {
								setTask(null);
							}
						}
					}
				}
			};

			ThreadUtils.startThreadFor(Json1Reader.class, _task);
		}
	}

	// Rethrows a checked exception without wrapping or declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
