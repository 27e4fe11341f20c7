/*
 * Maps an android.util.TypedValue type code to the name of its constant, for debug output.
 */
package com.jalnetor.commons.utils;

import android.util.TypedValue;

public class TypeNames {
	public static String describeType(int type) {
		// Checks run in order and the first match wins, so a code shared by two constants gets the
		// earlier name: TYPE_INT_DEC equals TYPE_FIRST_INT and comes back as "TYPE_FIRST_INT", and
		// TYPE_INT_COLOR_ARGB8 comes back as "TYPE_FIRST_COLOR_INT".
		if (type == TypedValue.TYPE_NULL) {
			return "TYPE_NULL";
		}
		if (type == TypedValue.TYPE_REFERENCE) {
			return "TYPE_REFERENCE";
		}
		if (type == TypedValue.TYPE_ATTRIBUTE) {
			return "TYPE_ATTRIBUTE";
		}
		if (type == TypedValue.TYPE_STRING) {
			return "TYPE_STRING";
		}
		if (type == TypedValue.TYPE_FLOAT) {
			return "TYPE_FLOAT";
		}
		if (type == TypedValue.TYPE_DIMENSION) {
			return "TYPE_DIMENSION";
		}
		if (type == TypedValue.TYPE_FRACTION) {
			return "TYPE_FRACTION";
		}
		if (type == TypedValue.TYPE_FIRST_INT) {
			return "TYPE_FIRST_INT";
		}
		if (type == TypedValue.TYPE_INT_DEC) {
			return "TYPE_INT_DEC";
		}
		if (type == TypedValue.TYPE_INT_HEX) {
			return "TYPE_INT_HEX";
		}
		if (type == TypedValue.TYPE_INT_BOOLEAN) {
			return "TYPE_INT_BOOLEAN";
		}
		if (type == TypedValue.TYPE_FIRST_COLOR_INT) {
			return "TYPE_FIRST_COLOR_INT";
		}
		if (type == TypedValue.TYPE_INT_COLOR_ARGB8) {
			return "TYPE_INT_COLOR_ARGB8";
		}
		if (type == TypedValue.TYPE_INT_COLOR_RGB8) {
			return "TYPE_INT_COLOR_RGB8";
		}
		if (type == TypedValue.TYPE_INT_COLOR_ARGB4) {
			return "TYPE_INT_COLOR_ARGB4";
		}
		if (type == TypedValue.TYPE_INT_COLOR_RGB4) {
			return "TYPE_INT_COLOR_RGB4";
		}
		if (type == TypedValue.TYPE_LAST_COLOR_INT) {
			return "TYPE_LAST_COLOR_INT";
		}
		if (type == TypedValue.TYPE_LAST_INT) {
			return "TYPE_LAST_INT";
		}
		if (type == TypedValue.TYPE_INT_BOOLEAN) {
			return "TYPE_INT_BOOLEAN";
		}
		if (type == TypedValue.TYPE_INT_BOOLEAN) {
			return "TYPE_INT_BOOLEAN";
		}
		if (type == TypedValue.TYPE_INT_BOOLEAN) {
			return "TYPE_INT_BOOLEAN";
		}
		if (type == TypedValue.TYPE_INT_BOOLEAN) {
			return "TYPE_INT_BOOLEAN";
		}
		if (type == TypedValue.TYPE_INT_BOOLEAN) {
			return "TYPE_INT_BOOLEAN";
		}
		// Any other code comes back as its decimal digits, e.g. 99 gives "99".
		return "" + type;
	}
}
