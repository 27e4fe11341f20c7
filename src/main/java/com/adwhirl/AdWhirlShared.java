/*
 * Holds one static, mutable float with no initializer, so it starts at 0.
 */
package com.adwhirl;

public class AdWhirlShared {

	public static float nativeWeight;
}
