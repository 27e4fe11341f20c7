package net.sf.valmeLia.bayesian;

import java.util.List;

/**
 * Interface for a datasource to extract and update word probabilities for multiple categories
 */
public interface ICategorisedWordsDataSource {

    /**
     * The probabilities that the given words will appear in a given category.
     * 
     * @param words list of words
     * @param category the targetted category
     * @return the probabilities of the words in the category
     */
    public List<WordProbability> getWordsProbability(String category, List<String> words);

    /**
     * Add categorized matches to the underlying datasource.
     * 
     * @param words list of individual words that are use
     * @throws WordsDataSourceException problem updating store
     */
    public void addMatch(String category, List<String> words) throws WordsDataSourceException;
    
    /**
     * Add categorized non-matches to the underlying datasource.
     * 
     * @param words list of individual words that are not use
     * @throws WordsDataSourceException problem updating store
     */    
    public void addNonMatch(String category, List<String> words) throws WordsDataSourceException;    

    /**
     * Remove a categorized match.
     *
     * @param words list of individual words that are use 
     * @throws WordsDataSourceException problem removing match
     */
    public void removeMatch(String category, List<String> words) throws WordsDataSourceException;
    
    /**
     * Remove a categorized non match.
     *
     * @param words list of individual words that are not use     
     * @throws WordsDataSourceException problem removing match
     */
    public void removeNonMatch(String category, List<String> words) throws WordsDataSourceException;        
}
