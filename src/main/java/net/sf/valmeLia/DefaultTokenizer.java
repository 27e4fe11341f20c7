package net.sf.valmeLia;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Splits an input into words on the given separator pattern; empty pieces are dropped.
 */
public class DefaultTokenizer {

	private Pattern separator;

	public DefaultTokenizer(String regex) {
		separator = Pattern.compile(regex);
	}

	public List<String> tokenize(String input) {
		List<String> words = new ArrayList<String>();
		if (input == null) {
			return words;
		}
		for (String word : separator.split(input)) {
			if (word.length() != 0) {
				words.add(word);
			}
		}
		return words;
	}
}
