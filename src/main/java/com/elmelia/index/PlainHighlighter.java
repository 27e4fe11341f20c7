/*
 * Finds every literal, case-sensitive occurrence of each term for SnippetHighlighter, overlaps
 * included, since each search restarts one past the last hit: "aaa" with "aa" yields offsets 0 and
 * 1.
 */
package com.elmelia.index;

import java.util.ArrayList;

public class PlainHighlighter extends SnippetHighlighter {
    public PlainHighlighter(int windowSize) {
        super(windowSize);
    }

    @Override
    protected ArrayList<Integer> findMatches(String text, String[] params) {
        ArrayList<Integer> offsets = new ArrayList<Integer>();

        for (String param : params) {
            int offset = -1;
            while (true) {
                offset++;
                offset = text.indexOf(param, offset);
                if (offset == -1) {
                    break;
                }
                offsets.add(offset);
            }
        }
        return offsets;
    }
}
