package com.elmelia;

public class ActivityResults {
	/**
	 * Result code returned when manual setup succeeds.
	 */
	public static final int ManualSetupSucceeded = 2;
}
