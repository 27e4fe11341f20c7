/*
 * Decides, with cached answers, whether the device seems to be in the US or in one of a fixed set
 * of countries. The signals are SIM or network country, time zone ID, last known location and
 * default locale. It also looks up a country code through two JSON web services, the second used
 * as a fallback. The cached results are computed once and then reused whatever context is passed.
 */
package com.jalnetor.commons.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.utils.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import my.org.json.JSONException;
import my.org.json.JSONObject;

public class LocationUtils {
	/**
	 * Null until the first isUsCountry or isSanctioned call computes the value; Boolean lets unset
	 * differ from false.
	 */
	private static Boolean cachedUs;
	private static Boolean cachedSanctioned;

	/**
	 * Two-letter codes are matched case-insensitively against the SIM or network country, and
	 * three-letter ones against the default locale's ISO3 country.
	 */
	private static final String[] sanctionedCountryCodes = new String[]{"CU", "IR", "KP", "SS", "SD", "SY"};
	private static final String[] sanctionedIso3Codes = new String[]{"CUB", "IRN", "PRK", "SSD", "SDN", "SYR"};
	private static final List<String> sanctionedCityNames = new ArrayList<String>();

	static {
		sanctionedCityNames.add("Havana");

		sanctionedCityNames.add("Tehran");

		sanctionedCityNames.add("Pyongyang");

		sanctionedCityNames.add("Sudan");
		sanctionedCityNames.add("Khartoum");
		sanctionedCityNames.add("Kassala");

		sanctionedCityNames.add("Damascus");

		// Lowercased once here so checkSanctioned can match them as substrings of a lowercased
		// time zone ID, e.g. asia/tehran.
		for (int i = 0; i < sanctionedCityNames.size(); i++) {
			sanctionedCityNames.set(i, sanctionedCityNames.get(i).toLowerCase());
		}
	}

	/**
	 * Returns true on the first signal that matches, trying the SIM or network code, then the time
	 * zone ID, then the locale. One match is enough.
	 */
	private static Boolean checkSanctioned(Context context) {
		String tmp = getSimOrNetworkCountry(context);

		if (tmp != null) {
			for (final String code : sanctionedCountryCodes) {
				if (code.equalsIgnoreCase(tmp)) {
					return true;
				}
			}
		}

		tmp = new GregorianCalendar().getTimeZone().getID();

		if (tmp != null) {
			tmp = tmp.toLowerCase();
			for (final String cityName : sanctionedCityNames) {
				if (tmp.contains(cityName)) {
					return true;
				}
			}
		}

		final Locale locale = Locale.getDefault();

		if (locale != null) {
			tmp = locale.getISO3Country();

			for (final String code : sanctionedIso3Codes) {
				if (code.equalsIgnoreCase(tmp)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * A SIM or network country, when present, settles the answer outright. Otherwise a
	 * non-American time zone region rules out the US, the first last known location is tested
	 * against a rough US box, and only with no location does the locale decide.
	 */
	@SuppressWarnings("RedundantIfStatement")
	private static boolean checkUsLocation(Context context) {
		String tmp = getSimOrNetworkCountry(context);

		if (tmp != null) {
			return "US".equalsIgnoreCase(tmp);
		}

		tmp = new GregorianCalendar().getTimeZone().getID();

		if (startsWithAny(tmp, "Africa", "Antarctica", "Arctic", "Asia", "Australia", "Europe", "Indian")) {
			return false;
		}

		final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		Location location = null;

		// Providers are tried in the order returned, and the first non-null last known location
		// wins with no check on its age.
		for (final String provider : locationManager.getAllProviders()) {
			location = locationManager.getLastKnownLocation(provider);

			if (location != null) {
				break;
			}
		}

		if (location != null) {
			// Worked cases: 40N 74W passes every test and gives true, 52N 100W is caught by the
			// Canada test, and 60N 150W is north of 49 but west of 129W, so it stays true.
			double lat = location.getLatitude();
			double lon = location.getLongitude();

			// north of 71N or west of 168W
			if (lat > 71 || lon < -168) {
				return false;
			}

			// south of 25N or east of 66W
			if (lat < 25 || lon > -66) {
				return false;
			}

			// Canada
			if (lat > 49 && lon > -129) {
				return false;
			}

			return true;
		}

		// no coordinates

		// check locale

		final Locale locale = Locale.getDefault();

		if (locale == null) {
			return false;
		}

		tmp = locale.getISO3Country();

		return "USA".equalsIgnoreCase(tmp);
	}

	/**
	 * The keyed service is tried only when a key is given, and the second service runs whenever
	 * the first gave nothing. Failures are tracked and swallowed, so null means neither lookup
	 * produced a usable code.
	 */
	public static String lookupCountryCode(String ipInfoApiKey) throws Exception {
		// try ipinfodb.com
		String code = null;

		if (AppUtils.isNotEmptyString(ipInfoApiKey)) {
			try {
				code = lookupIpInfoDb(null, ipInfoApiKey);
			} catch (Exception e) {
				Track.it(e);
			}
		}

		if (AppUtils.isNotEmptyString(code)) {
			return code;
		}

		try {
			code = lookupIp2Country(null);
		} catch (Exception e) {
			Track.it(e);
		}

		return code;
	}

	/**
	 * Only a statusCode of OK with a non-empty countryCode other than - counts; any other response
	 * gives null.
	 */
	private static String lookupIpInfoDb(String ip, String apiKey) throws Exception, IOException, JSONException {
		String url = "http://api.ipinfodb.com/v3/ip-country/?key=" + apiKey + "&format=json";

		if (AppUtils.isNotEmptyString(ip)) {
			url += "&ip=" + ip;
		}

		// the API key is masked in the log
		logAds("[ipinfodb] url = %s", url.replace(apiKey, "***"));

		JSONObject json = fetchJson(url);

		logAds("[ipinfodb][getCountryCode] response json = %s", json);

		String statusCode = json.m("statusCode");

		if (AppUtils.notEqual(statusCode, "OK")) {
			return null;
		}

		String countryCode = json.m("countryCode");

		if (AppUtils.isEmptyString(countryCode)) {
			return null;
		}

		if (AppUtils.equal(countryCode, "-")) {
			return null;
		}

		return countryCode;
	}

	private static String lookupIp2Country(String ip) throws Exception, IOException, JSONException {
		String url = "http://ip2country.sourceforge.net/ip2c.php?format=JSON";

		if (AppUtils.isNotEmptyString(ip)) {
			url += "&ip=" + ip;
		}

		logAds("[ip2country] url = %s", url);

		JSONObject json = fetchJson(url);

		logAds("[ip2country] response json = %s", json);

		String countryCode = json.m("country_code");

		if (AppUtils.isEmptyString(countryCode)) {
			return null;
		}

		// RD is treated as no answer, like an empty code.
		if (AppUtils.equal(countryCode, "RD")) {
			return null;
		}

		return countryCode;
	}

	/**
	 * Reads the whole response as UTF-8 text and parses one JSON object; network, read and parse
	 * errors reach the caller.
	 */
	private static JSONObject fetchJson(String url) throws Exception, IOException, JSONException {
		InputStream inputStream = HttpUtils.openStream(url);
		String json = StreamUtils.readStreamText(inputStream, "utf-8");
		return new JSONObject(json);
	}

	/**
	 * Prefers the SIM country when it is exactly two characters, and consults the network country
	 * only on non-CDMA phones. Any exception is printed and turns into null.
	 */
	public static String getSimOrNetworkCountry(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);

			String simCountryIso = tm.getSimCountryIso();

			if (simCountryIso != null && simCountryIso.length() == 2) {
				return simCountryIso;
			}

			if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				String networkCountryIso = tm.getNetworkCountryIso();

				if (networkCountryIso != null && networkCountryIso.length() == 2) {
					return networkCountryIso;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static boolean isSanctioned(Context context) {
		if (cachedSanctioned == null) {
			cachedSanctioned = checkSanctioned(context);
		}

		return cachedSanctioned;
	}

	public static boolean isUsCountry(Context context) {
		if (cachedUs == null) {
			cachedUs = checkUsLocation(context);
		}

		return cachedUs;
	}

	/**
	 * Replaces the cached result, so isSanctioned returns this value without running the checks.
	 */
	public static void setSanctioned(boolean sanctioned) {
		cachedSanctioned = sanctioned;
	}

	/**
	 * Null never matches; e.g. Europe/Berlin starts with Europe and gives true.
	 */
	private static boolean startsWithAny(String string, String... prefixes) {
		if (string == null) {
			return false;
		}

		for (final String prefix : prefixes) {
			if (string.startsWith(prefix)) {
				return true;
			}
		}

		return false;
	}

	private static void logAds(String format, Object... args) {
		// Returns before String.format runs, so disabled logging does no formatting work.
		if (Track.isDisabled("Ads")) {
			return;
		}

		Track.me("Ads", "[CountryCode], %s", String.format(format, args));
	}
}
