/*
 * Type codes stored with one-time tasks; the executor runs code 1.
 */
package com.elmelia.onetimetasks;

public class OneTimeTaskNames {
	public static final int CreateNightRule = 1;
}
