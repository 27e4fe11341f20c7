/*
 * Loads SQL text from class-path resources resolved against this class, appending .sql when
 * missing, reading it as UTF-8 and closing the stream; an IOException becomes a RuntimeException.
 */
package app.sql;

import com.jalnetor.commons.utils.FileStreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlScripts {

	private static String readScript(String resourceName) {
		try {
			InputStream stream = openScriptStream(resourceName);
			try {
				return FileStreamUtils.readStreamText(stream, "utf-8");
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static InputStream openScriptStream(String resourceName) {
		if (!resourceName.endsWith(".sql"))
			resourceName += ".sql";
		return SqlScripts.class.getResourceAsStream(resourceName);
	}

	public static String loadScript(String resourceName) {
		return readScript(resourceName);
	}

	public static String loadScriptWithParams(String resourceName, HashMap<String, String> replacements) {
		String sql = readScript(resourceName);
		sql = applyReplacements(replacements, sql);
		return sql;
	}

	private static String applyReplacements(HashMap<String, String> replacements, String original) {
		String result = original;

		for (String key : replacements.keySet()) {
			String value = replacements.get(key);
			// A null value removes its key from the text.
			if (value == null)
				value = "";
			// Both key and value are quoted, so key {table} with value users turns "FROM {table}"
			// into "FROM users" literally and a $ stays a $; HashMap order is unspecified when a
			// value contains another key.
			result = result.replaceAll(Pattern.quote(key), Matcher.quoteReplacement(value));
		}

		return result;
	}
}
