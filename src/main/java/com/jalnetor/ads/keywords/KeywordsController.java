/*
 * Keeps keywords from recent messages. processMessage extracts up to 20 keywords each from the
 * subject and the text, filtered by the stopwords, and stores the two sets in a six-slot ring.
 * getKeywords returns the next stored set in rotation, cut to the requested count.
 */
package com.jalnetor.ads.keywords;

import com.google.inject.Inject;

public class KeywordsController {

	private static final int AbsoluteMaxKeywordsCount = 20;

	private KeywordsRing _keywordsRing;
	private String _stopwords;

	@Inject
	public KeywordsController(Stopwords stopwords) {
		// The stopword string is copied once here, so Stopwords.load must run before construction
		// or null is kept.
		_stopwords = stopwords.getStopwords();
		_keywordsRing = new KeywordsRing(6);
	}

	private KeywordsSet createKeywords(String text, int absoluteMaxKeywordsCount) {
		return KeywordUtils.getKeywords(text, absoluteMaxKeywordsCount, _stopwords);
	}

	public KeywordsSet getKeywords(int count) {
		KeywordsSet keywords = _keywordsRing.getKeywords();
		return KeywordUtils.limitKeywords(keywords, count);
	}

	public void processMessage(String subject, String text) {
		KeywordsSet subjectKeywords = createKeywords(subject, AbsoluteMaxKeywordsCount);
		KeywordsSet textKeywords = createKeywords(text, AbsoluteMaxKeywordsCount);

		_keywordsRing.addKeywords(subjectKeywords);
		_keywordsRing.addKeywords(textKeywords);
	}

}
