/*
 * Holds a single retry count constant, set to 2.
 */
package com.elmelia;

public class Limits {
	public static final int retryCount = 2;
}
