package net.sf.valmeLia;

/**
 * A classifier that learns, per category, which inputs match and which do not.
 */
public interface ITrainableClassifier extends IClassifier {

	public double classify(String category, String input) throws ClassifierException;

	public void teachMatch(String category, String input) throws ClassifierException;

	public void teachNonMatch(String category, String input) throws ClassifierException;
}
