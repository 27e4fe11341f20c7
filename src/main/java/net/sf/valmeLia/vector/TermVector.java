package net.sf.valmeLia.vector;

/**
 * The terms of a text and how often each occurs; values[i] belongs to terms[i].
 */
public class TermVector {

	private final String[] terms;
	private final int[] values;

	public TermVector(String[] terms, int[] values) {
		this.terms = terms;
		this.values = values;
	}

	public String[] getTerms() {
		return terms;
	}

	public int[] getValues() {
		return values;
	}
}
