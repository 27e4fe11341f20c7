/*
 * Builds, on first request, a cached list of charset choices, each pairing a display label with
 * the charset name taken from between its parentheses. getCharsets fills the list once through
 * populateCharsets, which passes each label to addCharset, which derives the name with
 * extractName. Every later call returns that same list instance.
 */
package com.jalnetor.commons;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

public class CharsetCatalog {
	public static final String UTF8 = "utf-8";
	public static final String LATIN1 = "iso-8859-1";
	public static final String BASE64 = "base64";

	/**
	 * Shared by all callers; stays null until the first getCharsets call fills it.
	 */
	private static List<PairHolder> cachedList;

	private static void addCharset(List<PairHolder> list, String name) {
		PairHolder item = new PairHolder();
		item.first = name;
		item.second = extractName(name);
		list.add(item);
	}

	private static void populateCharsets(List<PairHolder> list) {
		// The leading auto-detect choice carries a null name, so callers get null rather than a
		// charset name for it.
		PairHolder empty = new PairHolder();
		empty.first = "Auto detect";
		empty.second = null;
		list.add(empty);
		addCharset(list, "Unicode (UTF-8)");
		addCharset(list, "Unicode (UTF-16LE)");
		addCharset(list, "Arabic (Windows-1256)");
		addCharset(list, "Arabic (ISO-8859-6)");
		addCharset(list, "Baltic (ISO-8859-4)");
		addCharset(list, "Baltic (ISO-8859-13)");
		addCharset(list, "Baltic (Windows-1257)");
		addCharset(list, "Celtic (ISO-8859-14)");
		addCharset(list, "Central European (ISO-8859-2)");
		addCharset(list, "Central European (Windows-1250)");
		addCharset(list, "Chinese Simplified (GBK)");
		addCharset(list, "Chinese Simplified (gb18030)");
		addCharset(list, "Chinese Traditional (Big5)");
		addCharset(list, "Chinese Traditional (Big5-HKSCS)");
		addCharset(list, "Cyrillic (KOI8-U)");
		addCharset(list, "Cyrillic (ISO-8859-5)");
		addCharset(list, "Cyrillic (KOI8-R)");
		addCharset(list, "Cyrillic (Windows-1251)");
		addCharset(list, "Greek (ISO-8859-7)");
		addCharset(list, "Greek (Windows-1253)");
		addCharset(list, "Hebrew (windows-1255)");
		addCharset(list, "Hebrew (ISO-8859-8-I)");
		addCharset(list, "Hebrew (ISO-8859-8)");
		addCharset(list, "Japanese (Shift_JIS)");
		addCharset(list, "Japanese (EUC-JP)");
		addCharset(list, "Japanese (ISO-2022-JP)");
		addCharset(list, "Korean (CP949)");
		addCharset(list, "Nordic (ISO-8859-10)");
		addCharset(list, "Romanian (ISO-8859-16)");
		addCharset(list, "South European (ISO-8859-3)");
		addCharset(list, "Thai (Windows-874)");
		addCharset(list, "Turkish (ISO-8859-9)");
		addCharset(list, "Vietnamese (Windows-1258)");
		addCharset(list, "Western (ISO-8859-1)");
		addCharset(list, "Western (ISO-8859-15)");
		addCharset(list, "Western (Windows-1252)");
		addCharset(list, "Western (Macintosh)");
	}

	private static String extractName(String item) {
		// Takes the text between the first '(' and the first ')'; for "Unicode (UTF-8)" that is
		// indices 9 to 14, giving "UTF-8". A result the helper reports as empty becomes null.
		String name = item.substring(item.indexOf('(') + 1, item.indexOf(')'));
		if (AndroidUtils.isEmptyString(name)) {
			return null;
		}
		return name;
	}

	public static List<PairHolder> getCharsets() {
		if (cachedList == null) {
			// The new list is stored in cachedList before it is filled, then populated in place.
			populateCharsets(cachedList = AndroidUtils.newArrayList());
		}
		return cachedList;
	}
}
