/*
 * Holds one flagged range of the checked text, given by offset and length, together with its
 * candidate replacements.
 */
package com.jalnetor.speller;

public class SpellSuggestion {

	public int offset;
	public int length;
	public int suggestionCount;
	public String[] suggestions;

}
