package net.sf.valmeLia.vector;

import java.util.HashMap;
import java.util.Map;

/**
 * A Implementation of TermVectorStorage that stores the
 * vectors in memory within a HashMap.
 */
public class HashMapTermVectorStorage implements TermVectorStorage {

	/**
	 * Keyed by category name; HashMap also accepts a null category as a key.
	 */
	private Map storage = new HashMap();

	public HashMapTermVectorStorage() {
		super();
	}

	/**
	 * @see net.sf.valmeLia.vector.TermVectorStorage#addTermVector(java.lang.String, net.sf.valmeLia.vector.TermVector)
	 */
	@Override
	public void addTermVector(String category, TermVector tv) {
		// Adding the same category again replaces its earlier vector.
		storage.put(category, tv);
	}

	/**
	 * @see net.sf.valmeLia.vector.TermVectorStorage#getTermVector(java.lang.String)
	 */
	@Override
	public TermVector getTermVector(String category) {
		// Returns null for a category that was never added.
		return (TermVector) storage.get(category);
	}
}
