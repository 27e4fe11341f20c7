package com.jalnetor.clouds.utils.commons;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Collection;
import java.util.List;

public class StringListCodecImpl implements StringListUtils {
	@Override
	public String join(String... aStrings) {
		List<String> list = AndroidUtils.listOf(aStrings);
		return joinCollection(list);
	}

	@Override
	public String joinCollection(Collection<String> aStrings) {
		if (AndroidUtils.isEmptyCollection(aStrings))
			return null;
		StringBuilder out = new StringBuilder();
		for (String item : aStrings) {
			String length = String.format("%d", AndroidUtils.lengthOf(item));
			out.append(length);
			out.append('\u0000');
			if (item == null)
				continue;
			out.append(item);
		}
		return out.toString();
	}

	@Override
	public List<String> parse(String aString) {
		List<String> list = AndroidUtils.newArrayList();
		if (AndroidUtils.isEmptyString(aString))
			return list;
		int limit;
		int start = 0;
		do {
			limit = aString.indexOf('\u0000', start);
			if (limit == -1)
				break;
			String length = aString.substring(start, limit);
			int len = Integer.parseInt(length);
			int end = ++limit + len;
			String value = aString.substring(limit, end);
			list.add(value);
			start = end;
		} while (true);
		return list;
	}
}
