/*
 * Null-tolerant helpers: asList maps null to an empty list, equals treats two nulls as equal, and
 * isEmpty counts a null array as empty.
 */
package com.jalnetor.pub.clouds.utils.http;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PU {

	public static final String UTF_8 = "utf-8";

	public static <T> List<T> asList(T... array) {
		if (array == null)
			return Collections.emptyList();
		// The returned list is fixed-size and backed by the array.
		return Arrays.asList(array);
	}

	public static <T> boolean equals(T fieldInGetter, T constant) {
		if (fieldInGetter == null && constant == null)
			return true;
		if (fieldInGetter == null || constant == null)
			return false;
		return fieldInGetter.equals(constant);
	}

	public static <T> boolean isEmpty(T[] filePaths) {
		if (filePaths == null) {
			return true;
		}
		return filePaths.length == 0;
	}
}
