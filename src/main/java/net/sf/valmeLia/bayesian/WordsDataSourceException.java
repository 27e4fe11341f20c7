package net.sf.valmeLia.bayesian;

import net.sf.valmeLia.ClassifierException;

/**
 * Thrown when the word store cannot be read or updated.
 */
public class WordsDataSourceException extends ClassifierException {

	public WordsDataSourceException(String message) {
		super(message);
	}
}
