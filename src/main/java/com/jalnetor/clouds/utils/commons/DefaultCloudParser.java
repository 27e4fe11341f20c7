package com.jalnetor.clouds.utils.commons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The older form of a stored cloud account: its values one per line. Accounts kept this way are
 * moved to the length-prefixed form by CloudPrefs.migrateParser.
 */
public class DefaultCloudParser implements StringListUtils {
	private final String separator;

	public DefaultCloudParser() {
		this("\n");
	}

	protected DefaultCloudParser(String separator) {
		this.separator = separator;
	}

	@Override
	public String join(String... values) {
		return joinCollection(Arrays.asList(values));
	}

	@Override
	public String joinCollection(Collection<String> values) {
		StringBuilder out = new StringBuilder();
		boolean first = true;
		for (String value : values) {
			if (!first) {
				out.append(separator);
			}
			first = false;
			out.append(value == null ? "" : value);
		}
		return out.toString();
	}

	@Override
	public List<String> parse(String s) {
		List<String> list = new ArrayList<String>();
		if (s == null || s.length() == 0) {
			return list;
		}
		int start = 0;
		int idx;
		while ((idx = s.indexOf(separator, start)) != -1) {
			list.add(s.substring(start, idx));
			start = idx + separator.length();
		}
		list.add(s.substring(start));
		return list;
	}
}
