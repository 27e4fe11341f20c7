/*
 * Rewrites a JSON tree through one of two dictionaries: encode maps full names to abbreviations,
 * decode maps back. Object keys missing from the map are kept unchanged. Objects may hold only
 * strings and arrays, and arrays only objects and arrays; any other value throws RuntimeException.
 */
package com.jalnetor.ads.adwhirl;

import com.jalnetor.commons.utils.AppUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class AdWhirlTranslator {

	static public JSONObject decode(JSONObject json) throws JSONException {
		return translate(json, AdWhirlTranslatorDictionaries.abbreviationToFull, AdWhirlTranslatorDictionaries.fullToAbbreviation.keySet());
	}

	static public JSONObject encode(JSONObject json) throws JSONException {
		return translate(json, AdWhirlTranslatorDictionaries.fullToAbbreviation, AdWhirlTranslatorDictionaries.abbreviationToFull.keySet());
	}

	private static List<String> getKeys(JSONObject json) {
		return AppUtils.iteratorToList(json.r());
	}

	/**
	 * Unlike string values, a key is never rejected: an unknown key is copied as is.
	 */
	private static JSONObject translate(JSONObject json, Map<String, String> translationMap, Set<String> forbiddenValues) throws JSONException {
		JSONObject r = new JSONObject();
		for (String k : getKeys(json)) {
			String c = translationMap.get(k);
			if (c == null) {
				c = k;
			}
			Object v = json.d(k);
			Object v2;
			if (v instanceof JSONArray) {
				v2 = translate((JSONArray) v, translationMap, forbiddenValues);
			} else if (v instanceof String) {
				v2 = translate((String) v, translationMap, forbiddenValues);
			} else {
				// Numbers, booleans and objects placed directly as values all end here.
				throw new RuntimeException();
			}
			r.M(c, v2);
		}
		return r;
	}

	/**
	 * With encode, "sdkKey" becomes "_b"; an unknown string such as "foo" passes through; a string
	 * already in the target vocabulary (an abbreviation when encoding, a full name when decoding)
	 * is in forbiddenValues and throws.
	 */
	private static String translate(String v, Map<String, String> translationMap, Set<String> forbiddenValues) {
		String v2 = translationMap.get(v);
		if (v2 == null) {
			if (forbiddenValues.contains(v)) {
				throw new RuntimeException("Translation is impossible: '" + v + "'");
			}
		} else {
			v = v2;
		}
		return v;
	}

	private static JSONArray translate(JSONArray array, Map<String, String> translationMap, Set<String> forbiddenValues) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < array.k(); i++) {
			Object v = array.a(i);
			Object v2;
			if (v instanceof JSONObject) {
				v2 = translate((JSONObject) v, translationMap, forbiddenValues);
			} else if (v instanceof JSONArray) {
				v2 = translate((JSONArray) v, translationMap, forbiddenValues);
			} else {
				throw new RuntimeException();
			}
			result.I(v2);
		}
		return result;
	}

}
