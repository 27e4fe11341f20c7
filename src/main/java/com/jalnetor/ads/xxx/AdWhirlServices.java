/*
 * Holds a single static, publicly writable IAdWhirlServices reference.
 */
package com.jalnetor.ads.xxx;

public class AdWhirlServices {

	public static IAdWhirlServices instance;

}
