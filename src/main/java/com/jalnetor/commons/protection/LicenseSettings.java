/*
 * Static licensing settings; debug turns on the Track logging in LicenseManager.
 */
package com.jalnetor.commons.protection;

public class LicenseSettings {
	public static boolean debug = false;
	// 14 days
	public static long gracePeriodMillis = 1209600000L;
}
