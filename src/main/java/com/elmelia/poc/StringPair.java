/*
 * Holds two strings as public fields, first and second.
 */
package com.elmelia.poc;

public class StringPair {
	public String first;
	public String second;
}
