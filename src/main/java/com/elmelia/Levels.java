/*
 * Three named int constants that hold 1, 2 and 3.
 */
package com.elmelia;

public class Levels {

	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
}
