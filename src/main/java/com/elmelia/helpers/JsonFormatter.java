package com.elmelia.helpers;

import my.org.json.JSONException;
import my.org.json.JSONObject;

public class JsonFormatter {

	/**
	 * The object as indented text, two spaces a level.
	 */
	public static String format(JSONObject o) throws JSONException {
		return o.toString(2);
	}
}
