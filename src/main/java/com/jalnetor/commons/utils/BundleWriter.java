/*
 * Writes a collection into a Bundle as a fresh ArrayList copy.
 */
package com.jalnetor.commons.utils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;

public class BundleWriter {
	public static void putStringList(Bundle b, String name, Collection<String> collection) {
		ArrayList<String> list = new ArrayList<>();
		// If this check fails, the key still gets an empty list rather than none.
		if (AppUtils.isNotEmptyCollection(collection)) {
			list.addAll(collection);
		}
		b.putStringArrayList(name, list);
	}
}
