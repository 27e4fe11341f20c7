/*
 * Turns text into a highlighted form for the given query terms.
 */
package com.elmelia.index;

public interface Highlighter {
    String highlight(String text, String... params);
}
