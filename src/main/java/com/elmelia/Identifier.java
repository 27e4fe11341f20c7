/*
 * Wraps a string value that may be null; the static helpers treat a null Identifier and a null
 * value alike as empty.
 */
package com.elmelia;

public class Identifier {
	public String value;

	public static Identifier of(String value) {
		Identifier r = new Identifier();
		r.value = value;
		return r;
	}

	public static boolean isEmpty(Identifier x) {
		return x == null || x.value == null;
	}

	public static String getValue(Identifier x) {
		if (x == null) {
			return null;
		} else {
			return x.value;
		}
	}

	@Override
	public String toString() {
		return "ID {" + value + "}";
	}
}
