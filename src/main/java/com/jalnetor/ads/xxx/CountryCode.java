/*
 * Returns a cached country code and refreshes it in the background from a web lookup, persisting
 * results in AdsPreferences. getCountryCode loads the stored values on its first call and asks
 * XxxUtils.isTimeToCheck whether a new query is due. If one is due, webRequestCountryCode starts
 * at most one background query, guarded by _lock and _countryQueryTask. The caller gets the value
 * held at the time of the call, which may be null, and a query's result shows up only on later
 * calls.
 */
package com.jalnetor.ads.xxx;

import com.jalnetor.ads.preferences.AdsPreferences;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.LocationUtils;
import com.jalnetor.commons.utils.AppUtils;

import java.util.Date;

public class CountryCode {

	/**
	 * One hour, 3,600,000 ms: the minimum gap between query attempts, whether or not they
	 * succeeded.
	 */
	private static final long MIN_QUERY_INTERVAL_MILLISECONDS = (long) (1 * 60 * 60 * 1000);

	/**
	 * Even if we failed to query web service, we still can use last successful
	 * query result.
	 * 
	 */
	private static final long EXPIRE_SUCCESSFUL_VALUE_AFTER_MILLISECONDS = (long) (5 * 24 * 60 * 60 * 1000);

	public static final String US = "US";

	private static boolean _loaded;

	/** Last query, or null. */
	private static Date _countryQueryDate;

	/** Last successful query, or null */
	private static Date _countryQuerySuccessDate;

	/** Country code, or null. */
	private static String _countryCode;

	private static Object _lock = new Object();

	private static Runnable _countryQueryTask;

	public static String getCountryCode(final String ipinfodbKey) {
		track("getCountryCode()");

		// Stored values are read once per process; later calls rely on the static fields, which
		// the query task reloads.
		if (!_loaded) {
			AdsPreferences prefs = AdsPreferences.get();
			read(prefs);
			_loaded = true;
		}

		boolean isTimeToCheck = XxxUtils.isTimeToCheck(_countryQueryDate, _countryQuerySuccessDate, EXPIRE_SUCCESSFUL_VALUE_AFTER_MILLISECONDS, MIN_QUERY_INTERVAL_MILLISECONDS);
		track("isTimeToCheck = %s", isTimeToCheck);
		if (isTimeToCheck)
			webRequestCountryCode(ipinfodbKey);

		track("getCountryCode() = %s", _countryCode);
		return _countryCode;
	}

	private static NetworkStatus getNetworkStatus() {
		return DependencyLocator.getInstance2(NetworkStatus.class);
	}

	private static void read(AdsPreferences prefs) {
		_countryCode = prefs.countryCode();
		_countryQueryDate = prefs.countryQueryDate();
		_countryQuerySuccessDate = prefs.countryQuerySuccessDate();
		track("[read prefs] code = %s, queryDate = %s, successfulQueryDate = %s", _countryCode, _countryQueryDate, _countryQuerySuccessDate);
	}

	private static void track(String format, Object... args) {
		if (Track.isDisabled("Ads"))
			return;
		String message = String.format(format, args);
		Track.me("Ads", "[CountryCode], %s", message);
	}

	private static void webRequestCountryCode(final String ipinfodbKey2) {
		synchronized (_lock) {
			// A non-null task means a query thread is running; it is reset to null when that
			// thread finishes or throws, so a new query can start.
			if (_countryQueryTask != null) {
				track("[webRequestCountryCode] already running");
				return;
			}

			if (getNetworkStatus().isDown()) {
				track("[webRequestCountryCode] network is down");
				return;
			}

			_countryQueryTask = new Runnable() {
				@Override
				public void run() {
					try {
						String countryCode = LocationUtils.lookupCountryCode(ipinfodbKey2);

						Date now = DateUtils.now();

						AdsPreferences prefs = AdsPreferences.get();

						// An empty result only advances the query date, so the stored code is kept
						// and the next attempt waits for MIN_QUERY_INTERVAL_MILLISECONDS.
						if (AppUtils.isNotEmptyString(countryCode)) {
							// request was successful
							prefs.countryCode(countryCode);
							prefs.countryQueryDate(now);
							prefs.countryQuerySuccessDate(now);
						}
						else {
							// request failed
							prefs.countryQueryDate(now);
						}

						prefs.commit();

						// After committing, the fields are reloaded from preferences under the
						// lock so they match what was stored.
						synchronized (_lock) {
							prefs = AdsPreferences.get();
							read(prefs);
							_countryQueryTask = null;
						}

						track("[webRequestCountryCode] countryCode = %s, now = %s", countryCode, now);
					}
					catch (Exception ex) {
						Track.it(ex);
						synchronized (_lock) {
							_countryQueryTask = null;
						}
					}
				}
			};

			track("[webRequestCountryCode] schedule query task");

			ThreadUtils.startThreadFor(CountryCode.class, _countryQueryTask);
		}
	}

}
