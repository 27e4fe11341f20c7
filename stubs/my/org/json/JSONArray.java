// Stand-in for the repackaged org.json (my.org.json): the platform's org.json.JSONArray under this name.
package my.org.json;

public class JSONArray extends org.json.JSONArray {

	public JSONArray() {
	}

	public JSONArray(String json) throws JSONException {
		this(parse(json));
	}

	JSONArray(org.json.JSONArray from) {
		for (int i = 0; i < from.length(); i++) {
			super.put(JSONObject.wrapValue(from.opt(i)));
		}
	}

	private static org.json.JSONArray parse(String json) throws JSONException {
		try {
			return new org.json.JSONArray(json);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public Object get(int index) throws JSONException {
		try {
			return super.get(index);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public String getString(int index) throws JSONException {
		try {
			return super.getString(index);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public int getInt(int index) throws JSONException {
		try {
			return super.getInt(index);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public long getLong(int index) throws JSONException {
		try {
			return super.getLong(index);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return (JSONObject) super.getJSONObject(index);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public JSONArray getJSONArray(int index) throws JSONException {
		try {
			return (JSONArray) super.getJSONArray(index);
		} catch (org.json.JSONException e) {
			throw JSONException.of(e);
		}
	}

	@Override
	public JSONObject optJSONObject(int index) {
		return (JSONObject) super.optJSONObject(index);
	}

	@Override
	public JSONArray put(Object value) {
		super.put(JSONObject.wrapValue(value));
		return this;
	}

	@Override
	public JSONArray put(int value) {
		return put((Object) value);
	}

	@Override
	public JSONArray put(long value) {
		return put((Object) value);
	}

	@Override
	public JSONArray put(boolean value) {
		return put((Object) value);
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

	public int k() {
		return length();
	}

	public Object a(int index) throws JSONException {
		return get(index);
	}

	public JSONObject f(int index) throws JSONException {
		return getJSONObject(index);
	}

	public JSONArray I(Object value) {
		return put(value);
	}

	public String O(int indentSpaces) throws JSONException {
		return toString(indentSpaces);
	}
}
