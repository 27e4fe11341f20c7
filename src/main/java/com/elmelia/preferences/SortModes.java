/*
 * String constants naming three sort modes: list, newer and older.
 */
package com.elmelia.preferences;

public interface SortModes {
	String LIST = "list";
	String NEWER = "newer";
	String OLDER = "older";
}
