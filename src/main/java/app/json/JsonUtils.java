/*
 * Static helpers that read a named field from a JSONObject and return a caller-given default when
 * json.n(name) is false. The long reader also clamps its value to a range. getNestedObject walks a
 * chain of names and gives null at the first step where the object is null or item.q(name) is
 * true.
 */
package app.json;

import com.jalnetor.commons.diagnostic.Track;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class JsonUtils {

	public static boolean getBoolean(JSONObject json, String name, boolean def) throws JSONException {
		if (json.n(name))
			return json.e(name);
		return def;
	}

	/**
	 * The default is returned only when json.n(name) is false; otherwise the result comes from
	 * json.g.
	 */
	public static int getIntOrDefault(JSONObject json, String name, int def) throws JSONException {
		if (json.n(name))
			return json.g(name);
		return def;
	}

	public static Integer getIntegerOrNull(JSONObject json, String name) throws JSONException {
		return getIntegerOrDefault(json, name, null);
	}

	/**
	 * Unlike getIntOrDefault, the default may be null; getIntegerOrNull passes exactly that.
	 */
	public static Integer getIntegerOrDefault(JSONObject json, String name, Integer def) throws JSONException {
		if (json.n(name))
			return json.g(name);
		return def;
	}

	public static JSONArray getJsonArray(JSONObject json, String name) throws JSONException {
		if (json.n(name)) {
			return json.h(name);
		}
		return null;
	}

	/**
	 * With no names the input object is returned unchanged; each name moves one level down through
	 * item.i(name).
	 */
	public static JSONObject getNestedObject(JSONObject json, String... names) throws JSONException {
		JSONObject item = json;

		for (String name : names) {
			if (item == null)
				return null;

			if (item.q(name))
				return null;

			item = item.i(name);
		}

		return item;
	}

	public static long getLongOrDefault(JSONObject json, String name, long def) throws JSONException {
		// Passes the full long range, so the clamp leaves every stored value unchanged.
		return getLongInRange(json, name, Long.MIN_VALUE, Long.MAX_VALUE, def);
	}

	/**
	 * Values outside [min, max] are clamped, not rejected: with min 0 and max 10, a stored 15
	 * gives 10 and -3 gives 0. A default outside the range is only logged as a warning, and it is
	 * still returned when the field is absent.
	 */
	public static long getLongInRange(JSONObject json, String name, long min, long max, long def) throws JSONException {
		if (!isInRange(def, min, max))
			Track.me("Warning", "[getLong] Default value is NOT IN RANGE. %s [%s, %s]", def, min, max);

		if (json.n(name)) {
			long value = json.j(name);

			if (value < min)
				return min;

			if (value > max)
				return max;

			return value;
		}
		return def;
	}

	public static String getString(JSONObject json, String name) throws JSONException {
		return getStringOrDefault(json, name, null);
	}

	public static String getStringOrDefault(JSONObject json, String name, String def) throws JSONException {
		if (json.n(name))
			return json.m(name);
		return def;
	}

	private static boolean isInRange(long value, long min, long max) {
		return ((min <= value) && (value <= max));
	}

	/**
	 * getJsonArray under the name the ads config reader uses.
	 */
	public static JSONArray getJsonObject(JSONObject json, String name) throws JSONException {
		return getJsonArray(json, name);
	}
}
