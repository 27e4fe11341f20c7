/*
 * Compile-time constant switches, both set to true.
 */
package com.elmelia;

public class FeatureFlags {
	public static final boolean featureOne = true;
	public static final boolean featureTwo = true;
}
