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
     * Each pattern runs in turn over the text already marked by earlier ones. $1 keeps the leading
     * boundary character; the trailing boundary is only looked ahead at and stays in place. Matches
     * are marked with the control characters 1 and 2, which are no word characters, and the tags
     * replace the marks at the end, so a later pattern never matches inside a tag.
     */
    public String wrapMatches(String input, String... patterns) {
        for (String pattern : patterns) {
            pattern = Pattern.quote(pattern);
            String query = String.format("(\\W|^)(%s)(?=\\W|$)", pattern);
            Pattern regex = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
            Matcher matcher = regex.matcher(input);
            input = matcher.replaceAll("$1\u0001$2\u0002");
        }
        return input.replace("\u0001", openTag).replace("\u0002", closeTag);
    }
}
