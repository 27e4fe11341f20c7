/*
 * Small helpers over a JSON library that turn absent values into null or zero, convert dates to
 * and from millisecond values, and walk an array of objects as an Iterable.
 */
package com.elmelia.utils;

import com.elmelia.UnexpectedException;

import java.util.Date;
import java.util.Iterator;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class JsonUtils {

	public static JSONArray newJsonArray() {
		return new JSONArray();
	}

	public static Date getDate(JSONObject o, String name) throws JSONException {
		// When o.n(name) is false this returns null without reading; otherwise the stored long is
		// taken as milliseconds, the inverse of toMillis.
		if (o.n(name)) {
			long value = o.j(name);
			return new Date(value);
		} else {
			return null;
		}
	}

	public static String getString(JSONObject o, String name) throws JSONException {
		return o.m(name);
	}

	public static int getInt(JSONObject o, String name) throws JSONException {
		// Returns 0 when o.n(name) is false, so that case reads the same as a stored 0.
		if (o.n(name)) {
			return o.g(name);
		} else {
			return 0;
		}
	}

	public static long getLong(JSONObject o, String name) throws JSONException {
		if (o.n(name)) {
			return o.j(name);
		} else {
			return 0;
		}
	}

	public static Iterable<JSONObject> iterate(final JSONArray o) {
		// The count is fixed here, so elements appended later are not visited; a null array gives
		// an empty iteration.
		final int count = getLength(o);
		final Iterator<JSONObject> iterator = new Iterator<JSONObject>() {

			private int index;

			@Override
			public JSONObject next() {
				try {
					return o.f(index++);
				} catch (JSONException e) {
					// Unchecked wrapping lets next keep the Iterator signature.
					throw new RuntimeException(e);
				}
			}

			@Override
			public boolean hasNext() {
				return index < count;
			}

			@Override
			public void remove() {
				throw new UnexpectedException();
			}

		};

		Iterable<JSONObject> iterable = new Iterable<JSONObject>() {

			@Override
			public Iterator<JSONObject> iterator() {
				return iterator;
			}

		};
		return iterable;
	}

	public static int getLength(JSONArray o) {
		if (o == null) {
			return 0;
		}
		return o.length();
	}

	public static String toJsonArrayString(JSONArray value) {
		if (value == null) {
			return null;
		}

		try {
			return value.O(2);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

	}

	public static String toJsonObjectString(JSONObject value) {
		if (value == null) {
			return null;
		}

		try {
			// Pretty-prints with two spaces of indentation.
			return value.toString(2);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	public static long toMillis(Date createDate) {
		return createDate.getTime();
	}

}
