package net.sf.valmeLia;

/**
 * Thrown when a classifier cannot classify or learn an input.
 */
public class ClassifierException extends Exception {

	public ClassifierException(String message) {
		super(message);
	}
}
