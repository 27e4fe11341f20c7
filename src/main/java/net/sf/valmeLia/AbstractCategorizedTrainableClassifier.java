package net.sf.valmeLia;

import net.sf.valmeLia.bayesian.WordsDataSourceException;

/**
 * Single-argument calls use the fixed category name "DEFAULT".
 */
public abstract class AbstractCategorizedTrainableClassifier extends AbstractClassifier implements ITrainableClassifier {
    /**
     * Use the default category for classification
     */
    public double classify(String input) throws WordsDataSourceException, ClassifierException { 
        // All three default-category methods pass the same name, so training and classification
        // share one set of statistics.
        return classify("DEFAULT", input);
    }

    /**
     * Use the default category for teaching matches
     */    
    public void teachMatch(String input) throws WordsDataSourceException, ClassifierException {
        teachMatch("DEFAULT", input);
    }

    /**
     * Use the default category for teaching non-matches
     */    
    public void teachNonMatch(String input) throws WordsDataSourceException, ClassifierException {
        teachNonMatch("DEFAULT", input);
    }
}
