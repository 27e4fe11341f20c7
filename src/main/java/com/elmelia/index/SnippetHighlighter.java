/*
 * Cuts a window of at most windowSize characters from the text, placed at the densest cluster of
 * term matches that a subclass's findMatches reports; without terms or matches it returns the
 * start of the text. highlight is the entry point, and null text gives null.
 */
package com.elmelia.index;

import java.util.ArrayList;
import java.util.Collections;

public abstract class SnippetHighlighter implements Highlighter {
    protected int windowSize;

    public SnippetHighlighter(int windowSize) {
        this.windowSize = windowSize;
    }

    @Override
    public String highlight(String text, String... params) {
        if (text == null) {
            return null;
        }

        if (params != null && params.length != 0) {
            ArrayList<Integer> offsets = findMatches(text, params);
            return snippetAround(text, offsets);
        } else {
            return snippetPrefix(text);
        }
    }

    protected String snippetAround(String text, ArrayList<Integer> offsets) {
        if (offsets.size() == 0) {
            return snippetPrefix(text);
        }

        // Sorting is required because each score counts only offsets after its own.
        Collections.sort(offsets);

        int count = offsets.size();
        int[] scores = new int[count];

        // Count for each match how many later matches fall inside the window.
        for (int i = 0; i < offsets.size(); i++) {
            for (int j = i + 1; j < offsets.size(); j++) {
                if (offsets.get(j) - offsets.get(i) < windowSize) {
                    scores[i]++;
                }
            }
        }

        int max = 0;
        int maxIndex = 0;
        // Strict > keeps the earliest offset on ties, so when no two matches share a window the
        // first match wins. Example: window 50, offsets 10, 40, 200 score 1, 0, 0, giving text
        // from 10 to 60.
        for (int i = 0; i < count; i++) {
            if (scores[i] > max) {
                max = scores[i];
                maxIndex = i;
            }
        }

        int offset = offsets.get(maxIndex);
        int end = offset + windowSize;
        String snippet = text.substring(offset, Math.min(text.length(), end));

        return snippet;
    }

    protected String snippetPrefix(String text) {
        return text.substring(0, Math.min(text.length(), windowSize));
    }

    protected abstract ArrayList<Integer> findMatches(String text, String[] params);
}
