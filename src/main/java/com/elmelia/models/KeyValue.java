/*
 * Mutable pair of two strings held in the public fields first and second.
 */
package com.elmelia.models;

public class KeyValue {
	public String first;
	public String second;
}
