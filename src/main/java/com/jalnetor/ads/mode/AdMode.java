/*
 * Lists the three ad display modes: none, native or banner.
 */
package com.jalnetor.ads.mode;

public enum AdMode {
	None, Native, Banner
}
