package com.elmelia;

public class Timeouts {
	/**
	 * All values are in milliseconds: 1000 is 1 s and 1000 * 30 is 30 s. The fields are not final,
	 * so they can be changed at run time.
	 */
	public static int shortDelay = 1000;
	public static int longDelay = 1000 * 30;
	public static int checkDelay = 1000 * 30;
	public static int retryDelay = 1000 * 30;
	public static int syncDelay = 1000 * 30;
	/**
	 * Connect timeout for HTTP requests, in milliseconds; connection is the same value under the
	 * name the remote API reads.
	 */
	public static int connectionTimeout = 1000 * 30;
	public static int connection = connectionTimeout;
}
