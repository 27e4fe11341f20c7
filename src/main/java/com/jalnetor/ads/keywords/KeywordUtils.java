package com.jalnetor.ads.keywords;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class KeywordUtils {

	private static final int MinKeywordLength = 3;

	/**
	 * The words of text that are no stop words (stopwords holds one a line), most frequent first,
	 * at most max of them.
	 */
	public static KeywordsSet getKeywords(String text, int max, String stopwords) {
		KeywordsSet result = new KeywordsSet();
		if (text == null) {
			return result;
		}

		Set<String> stop = parseStopwords(stopwords);
		final Map<String, Integer> counts = new HashMap<String, Integer>();
		final List<String> order = new ArrayList<String>();

		for (String word : text.toLowerCase(Locale.US).split("[^\\p{L}]+")) {
			if (word.length() < MinKeywordLength || stop.contains(word)) {
				continue;
			}

			Integer count = counts.get(word);
			if (count == null) {
				order.add(word);
				count = 0;
			}
			counts.put(word, count + 1);
		}

		// A stable sort keeps words of equal count in the order they came.
		Collections.sort(order, (a, b) -> counts.get(b) - counts.get(a));

		for (String word : order) {
			if (result.size() >= max) {
				break;
			}
			result.add(word);
		}
		return result;
	}

	/**
	 * The first count keywords of the set.
	 */
	public static KeywordsSet limitKeywords(KeywordsSet keywords, int count) {
		KeywordsSet result = new KeywordsSet();
		for (String keyword : keywords) {
			if (result.size() >= count) {
				break;
			}
			result.add(keyword);
		}
		return result;
	}

	private static Set<String> parseStopwords(String stopwords) {
		Set<String> result = new HashSet<String>();
		if (stopwords == null) {
			return result;
		}

		for (String line : stopwords.split("\\s+")) {
			if (line.length() > 0) {
				result.add(line.toLowerCase(Locale.US));
			}
		}
		return result;
	}
}
