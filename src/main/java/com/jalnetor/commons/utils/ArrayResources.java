package com.jalnetor.commons.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Array resources of the app as lists.
 */
public class ArrayResources {
	public static List<CharSequence> getTexts(int resId) {
		return Arrays.asList(AppUtils.getContext().getResources().getTextArray(resId));
	}

	public static List<String> getValues(int resId) {
		return Arrays.asList(AppUtils.getContext().getResources().getStringArray(resId));
	}
}
