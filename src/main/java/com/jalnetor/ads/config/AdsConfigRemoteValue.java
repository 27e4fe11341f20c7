/*
 * Pairs raw config JSON text with the epoch-millisecond time it was fetched.
 */
package com.jalnetor.ads.config;

public class AdsConfigRemoteValue {
	public String value;
	public long timestamp;
}
