package com.jalnetor.commons.utils;

import android.content.res.Resources;

public class ResourceLabels {
	/**
	 * The label at the same index as the value in the values array; null when the value is not
	 * there.
	 */
	public static String valueToLabel(int valuesResId, int labelsResId, Object value) {
		Resources resources = AppUtils.getContext().getResources();
		String[] values = resources.getStringArray(valuesResId);
		String[] labels = resources.getStringArray(labelsResId);
		String key = String.valueOf(value);
		for (int i = 0; i < values.length && i < labels.length; i++) {
			if (values[i].equals(key)) {
				return labels[i];
			}
		}
		return null;
	}
}
