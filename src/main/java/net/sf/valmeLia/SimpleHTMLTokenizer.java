package net.sf.valmeLia;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Tokenizes HTML: tags, comments, scripts and styles are taken out before the text is split.
 */
public class SimpleHTMLTokenizer extends DefaultTokenizer {

	private static final Pattern CODE = Pattern.compile("(?is)<(script|style)[^>]*>.*?</\\1\\s*>|<!--.*?-->");
	private static final Pattern TAG = Pattern.compile("(?s)<[^>]*>");
	private static final Pattern ENTITY = Pattern.compile("&(nbsp|#160);");

	public SimpleHTMLTokenizer(String regex) {
		super(regex);
	}

	@Override
	public List<String> tokenize(String input) {
		if (input == null) {
			return super.tokenize(null);
		}
		String text = CODE.matcher(input).replaceAll(" ");
		text = TAG.matcher(text).replaceAll(" ");
		text = ENTITY.matcher(text).replaceAll(" ");
		return super.tokenize(text);
	}
}
