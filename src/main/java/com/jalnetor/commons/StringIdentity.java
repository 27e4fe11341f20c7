/*
 * Returns its String argument unchanged, passing null through as null.
 */
package com.jalnetor.commons;

public class StringIdentity {
	public static String identity(String s) {
		return s;
	}
}
