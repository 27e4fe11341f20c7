package com.elmelia.index;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagWrapper {
    private String openTag;
    private String closeTag;

    public TagWrapper(String openTag, String closeTag) {
        this.openTag = openTag;
        this.closeTag = closeTag;
    }

    /**
     * Each pattern runs in turn over the text already wrapped by earlier ones. $1 keeps the leading
     * boundary character; the trailing boundary is only looked ahead at and stays in place.
     */
    public String wrapMatches(String input, String... patterns) {
        for (String pattern : patterns) {
            pattern = Pattern.quote(pattern);
            String query = String.format("(\\W|^)(%s)(?=\\W|$)", pattern);
            Pattern regex = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
            Matcher matcher = regex.matcher(input);
            input = matcher.replaceAll(String.format("$1%s$2%s", openTag, closeTag));
        }
        return input;
    }
}
