/*
 * Sends text to an HTTP spell-checking endpoint and returns the words it flags. checkSpelling
 * builds an XML request document from the text, serializes it and posts it. It then feeds the
 * response stream to SpellResponseParser, which yields one SpellSuggestion per flagged word. The
 * host comes from the shared static baseAddress and falls back to a fixed default.
 */
package com.jalnetor.speller;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.jalnetor.commons.xml.XmlUtils;

public class SpellCheckClient {
	/**
	 * When set (for example "http://127.0.0.1:8123"), the requests go to this address instead of
	 * the service's own.
	 */
	public static String baseAddress;

	private static Document createRequest(Context context, String text) throws FactoryConfigurationError,
			ParserConfigurationException {
		return SpellerNative.createRequestNative(context, text);
	}

	private static String createRequestXml(Context context, String text) throws FactoryConfigurationError,
			ParserConfigurationException, IOException {
		return XmlUtils.toXmlString(createRequest(context, text));
	}

	private static List<SpellSuggestion> parse(InputStream stream) throws XmlPullParserException, IOException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		// A null encoding lets the parser read the encoding from the XML itself.
		parser.setInput(stream, null);
		SpellResponseParser handler = new SpellResponseParser();
		handler.processDocument(parser);
		return handler.getResults();
	}

	public static List<SpellSuggestion> checkSpelling(Context context, String text) throws IOException,
			XmlPullParserException, ParserConfigurationException {
		// A null language selects the English query in the overload below.
		return checkSpelling(context, text, null);
	}

	public static List<SpellSuggestion> checkSpelling(Context context, String text, String language) throws IOException,
			XmlPullParserException, ParserConfigurationException {
		String xml = createRequestXml(context, text);

		String base = baseAddress == null ? "https://www.google.com" : baseAddress;
		// A null language gives lang=en plus hl=en. Any other value is appended unchanged as the
		// lang parameter, without hl.
		String addr = language == null ? base + "/tbproxy/spell?lang=en&hl=en"
				: base + "/tbproxy/spell?lang=" + language;

		URLConnection cn = new URL(addr).openConnection();

		// Enabling output makes the connection send the XML as a request body, which for HTTP
		// means a POST.
		cn.setDoOutput(true);
		OutputStreamWriter wr = new OutputStreamWriter(cn.getOutputStream());
		try {
			wr.write(xml.toString());
		} finally {
			// Closing the writer finishes the request body before getInputStream reads the
			// response.
			wr.close();
		}

		InputStream respondeStream = cn.getInputStream();
		try {
			return parse(respondeStream);
		} finally {
			respondeStream.close();
		}
	}
}
