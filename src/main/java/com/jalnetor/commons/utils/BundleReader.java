/*
 * Reads string lists from a Bundle.
 */
package com.jalnetor.commons.utils;

import android.os.Bundle;

import java.util.ArrayList;

public class BundleReader extends BundleWriter {
	public static ArrayList<String> getStringList(Bundle b, String name) {
		ArrayList<String> l = b.getStringArrayList(name);
		// A missing list gives a new empty list, never null.
		return l == null ? new ArrayList<>() : l;
	}
}
