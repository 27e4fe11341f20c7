package com.jalnetor.speller;

import android.content.Context;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the spell-check request that SpellCheckClient posts: a spellrequest element holding the
 * text, answered with the suggestions SpellResponseParser reads.
 */
public class SpellerNative {
	public static Document createRequestNative(Context context, String text) throws ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element request = document.createElement("spellrequest");
		request.setAttribute("textalreadyclipped", "0");
		request.setAttribute("ignoredups", "0");
		request.setAttribute("ignoredigits", "1");
		request.setAttribute("ignoreallcaps", "1");
		Element element = document.createElement("text");
		element.setTextContent(text);
		request.appendChild(element);
		document.appendChild(request);
		return document;
	}
}
