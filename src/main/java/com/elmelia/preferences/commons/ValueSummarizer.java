/*
 * Turns a setting's value into the summary text shown under its row.
 */
package com.elmelia.preferences.commons;

public interface ValueSummarizer {
	String summarize(Object value);
}
