/*
 * A Bayesian spam classifier over message bodies. It uses two classifiers: one with a plain-text
 * tokenizer and one with an HTML tokenizer. Both split on whitespace and share one
 * SpamWordsDataSource, and so one WordProbabilityCache. SpamClassifierCache decides when that
 * cache is flushed or cleared. A body is checked against the ham category first and the spam
 * category second, and learning teaches one category as a match and the other as a non-match.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.AppConstants;

import net.sf.valmeLia.DefaultTokenizer;
import net.sf.valmeLia.SimpleHTMLTokenizer;
import net.sf.valmeLia.bayesian.BayesianClassifier;
import net.sf.valmeLia.bayesian.WordsDataSourceException;

public class SpamFilter {

	private static final String SPAM_CATEGORY = "s";
	private static final String HAM_CATEGORY = "h";

	private BayesianClassifier plainClassifier;
	private BayesianClassifier htmlClassifier;
	private SpamClassifierCache cache;

	public SpamFilter() {
		// This single cache is both the data source's store and the one SpamClassifierCache
		// manages, so a flush or trim affects both classifiers.
		WordProbabilityCache cache = new WordProbabilityCache();
		SpamWordsDataSource spamWordsDataSource = new SpamWordsDataSource(cache);
		this.cache = new SpamClassifierCache(cache);
		DefaultTokenizer wordsDefaultTokenizer = new DefaultTokenizer("\\s+");
		SimpleHTMLTokenizer wordsSimpleHTMLTokenizer = new SimpleHTMLTokenizer("\\s+");

		plainClassifier = new BayesianClassifier(spamWordsDataSource, wordsDefaultTokenizer, AppConstants.maxConnections);
		htmlClassifier = new BayesianClassifier(spamWordsDataSource, wordsSimpleHTMLTokenizer, AppConstants.maxConnections);
	}

	private BayesianClassifier classifierFor(SpamBodyType bodyType) {
		// Any other body type, including null, throws.
		if (bodyType == SpamBodyType.Plain)
			return plainClassifier;
		else if (bodyType == SpamBodyType.Html)
			return htmlClassifier;
		else
			throw new RuntimeException("Unexpected: " + bodyType);
	}

	public SpamVerdict classify(String body, SpamBodyType bodyType) {

		// An empty body is never looked up and causes no cache work.
		if (AndroidUtils.isEmptyString(body)) {
			return SpamVerdict.Unsure;
		}

		BayesianClassifier classifier = classifierFor(bodyType);

		try {
			// Ham is tested first, so a body that matches both categories counts as Ham; a body
			// matching neither gives Unsure.
			if (classifier.isMatch(HAM_CATEGORY, body))
				return SpamVerdict.Ham;
			else if (classifier.isMatch(SPAM_CATEGORY, body))
				return SpamVerdict.Spam;
			else
				return SpamVerdict.Unsure;
		} catch (WordsDataSourceException x) {
			throw new RuntimeException(x);
		} finally {
			// Runs after every classification, even one that threw.
			cache.trimIfFull();
		}
	}

	public void learnSpam(String body, SpamBodyType bodyType) {
		// Spam words gain match counts in "s" and non-match counts in "h"; learnHam does the
		// reverse.
		teach(body, bodyType, SPAM_CATEGORY, HAM_CATEGORY);
	}

	public void learnHam(String body, SpamBodyType bodyType) {
		teach(body, bodyType, HAM_CATEGORY, SPAM_CATEGORY);
	}

	/**
	 * Undoes what teach added when passed the same body, type and categories; counts in the data
	 * source never go below zero, and the learned-message count is not changed.
	 */
	public void unlearn(String body, SpamBodyType bodyType,
			String matchCategory, String nonMatchCategory) {

		if (AndroidUtils.isEmptyString(body)) {
			return;
		}

		BayesianClassifier classifier = classifierFor(bodyType);
		try {
			classifier.unteachMatch(matchCategory, body);
			classifier.unteachNonMatch(nonMatchCategory, body);
		} catch (WordsDataSourceException x) {
			throw new RuntimeException(x);
		} finally {
			cache.touch();
		}
	}

	public void teach(String body, SpamBodyType bodyType,
			String matchCategory, String nonMatchCategory) {

		if (AndroidUtils.isEmptyString(body)) {
			return;
		}

		BayesianClassifier classifier = classifierFor(bodyType);
		try {
			classifier.teachMatch(matchCategory, body);
			classifier.teachNonMatch(nonMatchCategory, body);
		} catch (WordsDataSourceException x) {
			throw new RuntimeException(x);
		} finally {
			// Counts the message and restarts the idle flush timer, even when teaching threw.
			cache.add();
		}
	}
}
