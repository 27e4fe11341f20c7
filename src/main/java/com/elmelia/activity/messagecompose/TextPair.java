/*
 * Holds two public mutable strings, first and second, with no behavior.
 */
package com.elmelia.activity.messagecompose;

public class TextPair {
	public String first;
	public String second;
}
