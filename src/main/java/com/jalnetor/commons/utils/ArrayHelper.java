package com.jalnetor.commons.utils;

import java.util.Collection;

public class ArrayHelper {
	public static <T> T[] toArray(Class<T> type, Collection<T> items) {
		return ArrayUtils.toArray(type, items);
	}
}
