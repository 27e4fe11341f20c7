/*
 * Loads XML request bodies stored as resources beside this class, optionally swaps placeholder
 * keys for values, and wraps the text as a UTF-8 HTTP entity. Both public loaders read the whole
 * template through readTemplate, which opens it with openResource and closes the stream
 * afterwards. loadEntityWithVars then runs applyReplacements on the text before the entity is
 * built.
 */
package com.elmelia.exchange.templates;

import com.jalnetor.commons.utils.FileStreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import my.apache.http.HttpEntity;
import my.apache.http.entity.StringEntity;

public class WebDavTemplates {

	private static String applyReplacements(HashMap<String, String> params, String xml) {
		for (String key : params.keySet()) {
			String value = params.get(key);
			if (value == null)
				value = "";
			// Quoting makes each key match literally and keeps "$" or "\" in values from being
			// read as group references. A null value becomes an empty string. Keys are applied one
			// after another, so a value that contains another key may be replaced again.
			xml = xml.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(value));
		}

		return xml;
	}

	public static HttpEntity loadEntity(String name) {
		String xml = readTemplate(name);
		try {
			return new StringEntity(xml, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static HttpEntity loadEntityWithVars(String name, HashMap<String, String> params) {
		String xml = readTemplate(name);
		xml = applyReplacements(params, xml);

		try {
			return new StringEntity(xml, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}

	}

	private static InputStream openResource(String name) {
		// A name such as "propfind" resolves to "propfind.xml", relative to this class's package
		// unless the name starts with "/".
		if (!name.endsWith(".xml")) {
			name += ".xml";
		}

		Class<?> clazz = WebDavTemplates.class;
		return clazz.getResourceAsStream(name);
	}

	private static String readTemplate(String name) {
		try {
			InputStream stream = openResource(name);
			try {
				return FileStreamUtils.readStreamText(stream, "utf-8");
			} finally {
				stream.close();
			}

		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
