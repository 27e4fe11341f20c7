/*
 * Mutable holder for snippet text; text stays null when no content loads.
 */
package com.elmelia.index;

public class HighlightedText {
    public CharSequence text;
}
