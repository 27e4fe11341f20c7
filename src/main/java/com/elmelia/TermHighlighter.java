/*
 * Wraps each case-insensitive match of every term in body with the before and after markers, one
 * term at a time, so later terms also scan text already marked.
 */
package com.elmelia;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TermHighlighter {
	public static String highlightTerms(String body, String before, String after, String... terms) {
		// before becomes the replacement template, with groups 1 and 3 keeping the surrounding
		// text; term "cat" with "<b>" and "</b>" turns "a cat" into "a <b>cat</b>".
		before = String.format("$1%s$2%s$3", before, after);
		int length = terms.length;
		for (int n = 0; n < length; ++n) {
			String term = terms[n];
			String patternText = "(>?[^<]*?)(" + term + ")([^>]*?<?)";
			Pattern pattern = Pattern.compile(patternText, Pattern.CASE_INSENSITIVE);
			Matcher m = pattern.matcher(body);
			StringBuffer sb = new StringBuffer();
			while (m.find())
				m.appendReplacement(sb, before);
			m.appendTail(sb);
			body = sb.toString();
		}
		return body;
	}

}
