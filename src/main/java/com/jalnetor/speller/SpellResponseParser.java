/*
 * Collects spell-check results from an XML pull parse. Each c element starts a new SpellSuggestion
 * from its o, l and s attributes. The text that follows it is split on tabs into candidate words,
 * and the suggestion is then added to the results list.
 */
package com.jalnetor.speller;

import com.jalnetor.commons.xml.XmlPullProcessor;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class SpellResponseParser extends XmlPullProcessor {

	private ArrayList<SpellSuggestion> results = new ArrayList<SpellSuggestion>();
	private SpellSuggestion currentSuggestion;

	public List<SpellSuggestion> getResults() {
		return results;
	}

	@Override
	protected void processStartElement(XmlPullParser parser) {
		String name = parser.getName();
		Map<String, String> attributes = getAttributes(parser);
		if (name.equals("c")) {
			currentSuggestion = null;

			String ovalue = attributes.get("o");
			String lvalue = attributes.get("l");
			String cvalue = attributes.get("s");

			// A c element missing any of the three attributes stops the parse with a
			// RuntimeException that names the values. Non-numeric values make parseInt throw
			// NumberFormatException.
			if (null == ovalue || null == lvalue || null == cvalue)
				throw new RuntimeException(String.format("Unexpected spell checker response: o = %s, l = %s, s = %s",
						ovalue, lvalue, cvalue));

			currentSuggestion = new SpellSuggestion();

			currentSuggestion.offset = Integer.parseInt(ovalue);
			currentSuggestion.length = Integer.parseInt(lvalue);
			currentSuggestion.suggestionCount = Integer.parseInt(cvalue);
		}
	}

	@Override
	protected void processText(XmlPullParser parser) {
		String text = parser.getText();
		// Text before the first c element is ignored because no suggestion is current yet.
		if (null != currentSuggestion) {
			currentSuggestion.suggestions = StringUtils.split(text, "\t");
			results.add(currentSuggestion);
		}
	}

}
