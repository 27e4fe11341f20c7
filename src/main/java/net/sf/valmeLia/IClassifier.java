package net.sf.valmeLia;

/**
 * Scores an input from 0 (no match) to 1 (certain match).
 */
public interface IClassifier {

	public double classify(String input) throws ClassifierException;
}
