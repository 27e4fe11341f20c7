/*
 * Pairs a name with an integer count; only this package can construct one.
 */
package com.elmelia.preferences;

public class NameCount {
	public String name;
	public int count;

	NameCount(String name, int count) {
		this.name = name;
		this.count = count;
	}
}
