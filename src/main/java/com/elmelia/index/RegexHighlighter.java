/*
 * Finds whole-word, case-insensitive, literal occurrences of each term for SnippetHighlighter.
 */
package com.elmelia.index;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexHighlighter extends SnippetHighlighter {
    public RegexHighlighter(int windowSize) {
        super(windowSize);
    }

    @Override
    protected ArrayList<Integer> findMatches(String text, String[] params) {
        final int group = 2;
        ArrayList<Integer> offsets = new ArrayList<Integer>();

        for (String param : params) {
            String query = String.format("(^|\\W)(%s)(?=\\W|$)", Pattern.quote(param));
            Pattern pattern = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                // Group 2 skips the consumed leading boundary: in "Re: meeting", "meeting" yields
                // 4, not the space at 3.
                offsets.add(matcher.start(group));
            }
        }

        return offsets;
    }
}
