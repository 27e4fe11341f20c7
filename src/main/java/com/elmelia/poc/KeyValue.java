/*
 * Plain holder for a single string key and its string value.
 */
package com.elmelia.poc;

public class KeyValue {
	public String key;
	public String value;
}
