package net.sf.valmeLia.vector;

/**
 * Keeps one term vector per category.
 */
public interface TermVectorStorage {

	public void addTermVector(String category, TermVector tv);

	public TermVector getTermVector(String category);
}
