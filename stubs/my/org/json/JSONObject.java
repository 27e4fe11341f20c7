// Stand-in for the repackaged org.json (my.org.json): the platform's org.json.JSONObject under this name.
package my.org.json;

import java.util.Iterator;

public class JSONObject extends org.json.JSONObject {

	public JSONObject() {
	}

	public JSONObject(String json) throws JSONException {
		this(parse(json));
	}

	JSONObject(org.json.JSONObject from) {
		try {
			Iterator<String> keys = from.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				super.put(key, wrapValue(from.opt(key)));
			}
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static org.json.JSONObject parse(String json) throws JSONException {
		try {
			return new org.json.JSONObject(json);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	static Object wrapValue(Object value) {
		if (value instanceof org.json.JSONObject && !(value instanceof JSONObject)) {
			return new h((org.json.JSONObject) value);
		}
		if (value instanceof org.json.JSONArray && !(value instanceof JSONArray)) {
			return new f((org.json.JSONArray) value);
		}
		return value;
	}

	@Override
	public Object get(String name) throws JSONException {
		try {
			return super.get(name);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public String getString(String name) throws JSONException {
		try {
			return super.getString(name);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public int getInt(String name) throws JSONException {
		try {
			return super.getInt(name);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public long getLong(String name) throws JSONException {
		try {
			return super.getLong(name);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public double getDouble(String name) throws JSONException {
		try {
			return super.getDouble(name);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public boolean getBoolean(String name) throws JSONException {
		try {
			return super.getBoolean(name);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public JSONObject getJSONObject(String name) throws JSONException {
		try {
			return (JSONObject) super.getJSONObject(name);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public JSONArray getJSONArray(String name) throws JSONException {
		try {
			return (JSONArray) super.getJSONArray(name);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public JSONObject optJSONObject(String name) {
		return (JSONObject) super.optJSONObject(name);
	}

	@Override
	public JSONArray optJSONArray(String name) {
		return (JSONArray) super.optJSONArray(name);
	}

	@Override
	public JSONObject put(String name, Object value) throws JSONException {
		try {
			super.put(name, wrapValue(value));
			return this;
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public JSONObject put(String name, boolean value) throws JSONException {
		return put(name, (Object) value);
	}

	@Override
	public JSONObject put(String name, int value) throws JSONException {
		return put(name, (Object) value);
	}

	@Override
	public JSONObject put(String name, long value) throws JSONException {
		return put(name, (Object) value);
	}

	@Override
	public JSONObject put(String name, double value) throws JSONException {
		try {
			super.put(name, value);
			return this;
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public String toString(int indentSpaces) throws JSONException {
		try {
			return super.toString(indentSpaces);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	// The short names below are this build's names of the methods above.

	public boolean n(String name) {
		return has(name);
	}

	public boolean q(String name) {
		return isNull(name);
	}

	public Object d(String name) throws JSONException {
		return get(name);
	}

	public boolean e(String name) throws JSONException {
		return getBoolean(name);
	}

	public int g(String name) throws JSONException {
		return getInt(name);
	}

	public JSONArray h(String name) throws JSONException {
		return getJSONArray(name);
	}

	public JSONObject i(String name) throws JSONException {
		return getJSONObject(name);
	}

	public long j(String name) throws JSONException {
		return getLong(name);
	}

	public String m(String name) throws JSONException {
		return getString(name);
	}

	public int B(String name, int fallback) {
		return optInt(name, fallback);
	}

	public Iterator<String> r() {
		return keys();
	}

	public JSONObject M(String name, Object value) throws JSONException {
		return put(name, value);
	}

	public JSONObject K(String name, int value) throws JSONException {
		return put(name, value);
	}

	public JSONObject L(String name, long value) throws JSONException {
		return put(name, value);
	}

	public JSONObject P(String name, boolean value) throws JSONException {
		return put(name, value);
	}

	public JSONObject b(String name, Object value) throws JSONException {
		if (name != null && value != null) {
			put(name, value);
		}
		return this;
	}

	public String Y(int indentSpaces) throws JSONException {
		return toString(indentSpaces);
	}
}
