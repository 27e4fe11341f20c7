/*
 * Two integer mode values, one and two, shared as constants.
 */
package com.elmelia;

public class ModeConstants {
	public static final int modeOne = 1;
	public static final int modeTwo = 2;
}
