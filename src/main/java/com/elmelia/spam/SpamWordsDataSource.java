/*
 * A word-count store that the Bayesian classifier reads and updates, backed by SpamWordRepository
 * with a WordProbabilityCache in front. Every public method first calls ensureLoaded. That
 * fetches, in one batched query, the words of the category not yet cached, and records words
 * absent from the database as null entries. After that, reads and updates touch only the cache.
 * Changed entries are put with the flag set to true, and loaded ones with false. Public methods
 * are synchronized on this instance, so a load and the updates that follow it never interleave
 * with other calls.
 */
package com.elmelia.spam;

import com.jalnetor.commons.dependency.DependencyRegistry;
import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

import net.sf.valmeLia.bayesian.ICategorisedWordsDataSource;
import net.sf.valmeLia.bayesian.WordProbability;
import net.sf.valmeLia.bayesian.WordsDataSourceException;

public class SpamWordsDataSource implements ICategorisedWordsDataSource {

	private SpamWordRepository repository;
	private WordProbabilityCache cache;

	public SpamWordsDataSource(WordProbabilityCache cache) {
		// The same cache object is handed to SpamClassifierCache in SpamFilter, which decides when
		// it is flushed or cleared.
		this.cache = cache;
		repository = DependencyRegistry.getInstance3(SpamWordRepository.class);
	}

	@Override
	public synchronized void addMatch(String category, List<String> words)
			throws WordsDataSourceException {
		ensureLoaded(category, words);
		for (String word : words) {
			incrementMatch(category, word);
		}
	}

	@Override
	public synchronized void removeMatch(String category, List<String> words)
			throws WordsDataSourceException {
		ensureLoaded(category, words);
		for (String word : words) {
			decrementMatch(category, word);
		}
	}

	@Override
	public synchronized void addNonMatch(String category, List<String> words)
			throws WordsDataSourceException {
		ensureLoaded(category, words);
		for (String word : words) {
			incrementNonMatch(category, word);
		}
	}

	@Override
	public synchronized void removeNonMatch(String category, List<String> words)
			throws WordsDataSourceException {
		ensureLoaded(category, words);
		for (String word : words) {
			decrementNonMatch(category, word);
		}
	}

	@Override
	public synchronized List<WordProbability> getWordsProbability(
			String category, List<String> words) {
		// Example: for the words "a" and "b" with only "a" in the table, "a" is cached with its
		// counts and "b" as null, so the list holds one entry.
		ensureLoaded(category, words);

		List<WordProbability> list = AndroidUtils.newArrayList();
		for (String word : words) {
			WordProbability wordProbability = cache.getProbability(category,
					word);
			if (wordProbability == null) {
				// unknown words are left out of the result
				continue;
			}
			list.add(wordProbability);
		}
		return list;
	}

	private void decrementMatch(String category, String word) {
		WordProbability entity = getWord(category, word);
		if (entity == null) {
			// A word that was never seen cannot be decremented, so there is nothing to save.
			return;
		}

		entity.setMatchingCount(decremented(entity.getMatchingCount()));
		saveWord(category, word, entity);
	}

	private void incrementMatch(String category, String word)
			throws WordsDataSourceException {
		WordProbability entity = getWord(category, word);
		if (entity == null) {
			// A new word starts with one match and no non-matches.
			entity = new WordProbability(word, 1, 0);
		} else {
			entity.setMatchingCount(entity.getMatchingCount() + 1);
		}
		saveWord(category, word, entity);
	}

	private long decremented(long value) {
		// Counts are clamped at zero: 0 stays 0, and 3 becomes 2.
		if (value > 0)
			return value - 1;
		else
			return 0;
	}

	private void decrementNonMatch(String category, String word) {
		WordProbability entity = getWord(category, word);
		if (entity == null) {
			return;
		}

		entity.setNonMatchingCount(decremented(entity.getNonMatchingCount()));
		saveWord(category, word, entity);
	}

	private void incrementNonMatch(String category, String word)
			throws WordsDataSourceException {
		WordProbability entity = getWord(category, word);
		if (entity == null) {
			entity = new WordProbability(word, 0, 1);
		} else {
			entity.setNonMatchingCount(entity.getNonMatchingCount() + 1);
		}
		saveWord(category, word, entity);
	}

	private WordProbability getWord(String category, String word) {
		return cache.getProbability(category, word);
	}

	private void saveWord(String category, String word, WordProbability entity) {
		// The true flag marks entries changed here, unlike the false used when loading from the
		// repository.
		cache.put(category, word, entity, true);
	}

	private void ensureLoaded(String category, List<String> words) {
		List<String> ids = AndroidUtils.newArrayList();
		for (String word : words) {
			boolean contains = cache.contains(category, word);
			if (!contains) {
				ids.add(word);
			}
		}
		// When every word is already cached, no database query is made.
		if (ids.size() == 0) {
			return;
		}
		List<SpamWord> list = repository.findByCategoryAndWords(category, ids);
		for (SpamWord spamWord : list) {
			WordProbability probability = toProbability(spamWord);
			cache.put(category, spamWord.word, probability, false);
		}

		/*
		 * and those that did not existed add directly to cache.
		 */
		for (String word : words) {
			boolean contains = cache.contains(category, word);
			if (!contains) {
				// Caching the miss as null stops later calls from querying these words again.
				cache.put(category, word, null, false);
			}
		}
	}

	private WordProbability toProbability(SpamWord spamWord) {
		// Copies the stored row's counts into the classifier's probability object.
		WordProbability probability = new WordProbability(spamWord.word);
		probability.setMatchingCount(spamWord.matchCount);
		probability.setNonMatchingCount(spamWord.nonMatchCount);
		return probability;
	}

}
