package net.sf.valmeLia.bayesian;

/**
 * How often a word was seen in inputs that matched a category and in inputs that did not.
 */
public class WordProbability {

	/** Probability of a word with no counts: it tells nothing either way. */
	public static final double NEUTRAL_PROBABILITY = 0.5d;
	/** Bounds keep one word from deciding alone, however one-sided its counts are. */
	public static final double LOWER_BOUND = 0.01d;
	public static final double UPPER_BOUND = 0.99d;

	private String word;
	private long matchingCount;
	private long nonMatchingCount;

	public WordProbability(String word) {
		this.word = word;
	}

	public WordProbability(String word, long matchingCount, long nonMatchingCount) {
		this.word = word;
		this.matchingCount = matchingCount;
		this.nonMatchingCount = nonMatchingCount;
	}

	public long getMatchingCount() {
		return matchingCount;
	}

	public void setMatchingCount(long matchingCount) {
		this.matchingCount = matchingCount;
	}

	public long getNonMatchingCount() {
		return nonMatchingCount;
	}

	public void setNonMatchingCount(long nonMatchingCount) {
		this.nonMatchingCount = nonMatchingCount;
	}

	/**
	 * The share of matches among all the inputs the word was seen in, kept within the bounds.
	 */
	public double getProbability() {
		long total = matchingCount + nonMatchingCount;
		if (total == 0) {
			return NEUTRAL_PROBABILITY;
		}
		double p = (double) matchingCount / total;
		return Math.min(UPPER_BOUND, Math.max(LOWER_BOUND, p));
	}
}
