package net.sf.valmeLia.bayesian;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import net.sf.valmeLia.AbstractCategorizedTrainableClassifier;
import net.sf.valmeLia.DefaultTokenizer;

/**
 * Naive Bayes classifier over the words of an input. Each distinct word counts once per input;
 * words are compared without regard to case. The score combines the probabilities of at most
 * maxWords words, taking those farthest from neutral first.
 */
public class BayesianClassifier extends AbstractCategorizedTrainableClassifier {

	private ICategorisedWordsDataSource wordsData;
	private DefaultTokenizer tokenizer;
	private int maxWords;

	public BayesianClassifier(ICategorisedWordsDataSource wordsData, DefaultTokenizer tokenizer, int maxWords) {
		this.wordsData = wordsData;
		this.tokenizer = tokenizer;
		this.maxWords = maxWords;
	}

	public boolean isMatch(String category, String input) throws WordsDataSourceException {
		return isMatch(classify(category, input));
	}

	@Override
	public double classify(String category, String input) throws WordsDataSourceException {
		List<String> words = words(input);
		if (words.isEmpty()) {
			return WordProbability.NEUTRAL_PROBABILITY;
		}
		return combine(wordsData.getWordsProbability(category, words));
	}

	@Override
	public void teachMatch(String category, String input) throws WordsDataSourceException {
		wordsData.addMatch(category, words(input));
	}

	@Override
	public void teachNonMatch(String category, String input) throws WordsDataSourceException {
		wordsData.addNonMatch(category, words(input));
	}

	public void unteachMatch(String category, String input) throws WordsDataSourceException {
		wordsData.removeMatch(category, words(input));
	}

	public void unteachNonMatch(String category, String input) throws WordsDataSourceException {
		wordsData.removeNonMatch(category, words(input));
	}

	private List<String> words(String input) {
		LinkedHashSet<String> words = new LinkedHashSet<String>();
		for (String word : tokenizer.tokenize(input)) {
			words.add(word.toLowerCase(Locale.ROOT));
		}
		return new ArrayList<String>(words);
	}

	/**
	 * p1...pn / (p1...pn + (1 - p1)...(1 - pn)); with no known word the input is neutral.
	 */
	private double combine(List<WordProbability> probabilities) {
		List<Double> values = new ArrayList<Double>();
		for (WordProbability wp : probabilities) {
			values.add(wp.getProbability());
		}
		if (values.isEmpty()) {
			return WordProbability.NEUTRAL_PROBABILITY;
		}

		Collections.sort(values, new Comparator<Double>() {
			@Override
			public int compare(Double a, Double b) {
				return Double.compare(Math.abs(b - 0.5d), Math.abs(a - 0.5d));
			}
		});
		if (maxWords > 0 && values.size() > maxWords) {
			values = values.subList(0, maxWords);
		}

		// Summing logarithms keeps long products from running to zero.
		double logMatch = 0d;
		double logNonMatch = 0d;
		for (double p : values) {
			logMatch += Math.log(p);
			logNonMatch += Math.log(1d - p);
		}
		return 1d / (1d + Math.exp(logNonMatch - logMatch));
	}
}
