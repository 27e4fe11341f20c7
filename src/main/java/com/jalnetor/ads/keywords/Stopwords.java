/*
 * Holds a stopword string loaded by StopwordsLoader for a given id; it stays null until load runs.
 */
package com.jalnetor.ads.keywords;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.StopwordsLoader;

public class Stopwords {

	private String _stopwords;

	public String getStopwords() {
		return _stopwords;
	}

	public void load(int stopwords) {
		_stopwords = StopwordsLoader.load(AndroidUtils.getContext(), stopwords);
	}
}
