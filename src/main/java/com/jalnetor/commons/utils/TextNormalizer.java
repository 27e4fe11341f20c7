package com.jalnetor.commons.utils;

import java.text.Normalizer;
import java.util.Locale;

public class TextNormalizer {
	/**
	 * Lower case without accents, for matching text the way a user types it: "Élan" gives "elan".
	 * Null stays null.
	 */
	public static String normalize(String s) {
		if (s == null) {
			return null;
		}
		String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{M}+", "").toLowerCase(Locale.ENGLISH);
	}
}
