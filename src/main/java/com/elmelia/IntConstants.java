/*
 * Holds one shared int constant, VALUE_TWO, equal to 2.
 */
package com.elmelia;

public class IntConstants {
	public static final int VALUE_TWO = 2;
}
