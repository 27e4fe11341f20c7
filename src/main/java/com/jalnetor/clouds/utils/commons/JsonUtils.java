/*
 * Wraps org.json calls so that parse and type errors become unchecked RuntimeExceptions. The
 * message holds the input text or object being read, and the cause is the original JSONException.
 * The OrNull, OrZero and OrDefault variants check has(key) first and fall back only when the key
 * is absent. A key that is present but holds the wrong type still throws.
 */
package com.jalnetor.clouds.utils.commons;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * The raw text becomes the message, so parseObject("[1]") fails with the message "[1]".
	 */
	public static JSONObject parseObject(String s) {
		try {
			return new JSONObject(s);
		} catch (JSONException e) {
			throw new RuntimeException(s, e);
		}
	}

	public static JSONArray parseArray(String s) {
		try {
			return new JSONArray(s);
		} catch (JSONException e) {
			throw new RuntimeException(s, e);
		}
	}

	public static String getString(JSONObject o, String key) {
		try {
			return o.getString(key);
		} catch (JSONException e) {
			throw new RuntimeException(o.toString(), e);
		}
	}

	public static String getStringOrNull(JSONObject o, String key) {
		return o.has(key) ? getString(o, key) : null;
	}

	public static boolean getBoolean(JSONObject o, String key) {
		try {
			return o.getBoolean(key);
		} catch (JSONException e) {
			throw new RuntimeException(o.toString(), e);
		}
	}

	public static boolean getBooleanOrDefault(JSONObject o, String key, boolean defaultValue) {
		return o.has(key) ? getBoolean(o, key) : defaultValue;
	}

	/**
	 * A missing key gives 0, so callers cannot tell it apart from a stored 0.
	 */
	public static int getIntOrZero(JSONObject o, String key) {
		return o.has(key) ? getInt(o, key) : 0;
	}

	public static int getInt(JSONObject o, String key) {
		try {
			return o.getInt(key);
		} catch (JSONException e) {
			throw new RuntimeException(o.toString(), e);
		}
	}

	public static long getLongOrZero(JSONObject o, String key) {
		return o.has(key) ? getLong(o, key) : 0;
	}

	public static long getLong(JSONObject o, String key) {
		try {
			return o.getLong(key);
		} catch (JSONException e) {
			throw new RuntimeException(o.toString(), e);
		}
	}

	public static JSONArray getArray(JSONObject o, String key) {
		try {
			return o.getJSONArray(key);
		} catch (JSONException e) {
			throw new RuntimeException(o.toString(), e);
		}
	}

	public static JSONObject getObject(JSONObject o, String key) {
		try {
			return o.getJSONObject(key);
		} catch (JSONException e) {
			throw new RuntimeException(o.toString(), e);
		}
	}

	/**
	 * On failure, the element at index is read again to build the message. If that read also
	 * fails, as for an index out of range, the second exception is thrown without the first.
	 */
	public static JSONObject getObjectAt(JSONArray a, int index) {
		try {
			return a.getJSONObject(index);
		} catch (JSONException e) {
			try {
				throw new RuntimeException(a.get(index).toString(), e);
			} catch (JSONException e1) {
				throw new RuntimeException(e1);
			}
		}
	}
}
