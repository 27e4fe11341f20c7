/*
 * Bundles two public, mutable strings with no behavior of its own.
 */
package com.elmelia.offlinesession;

public class StringPair {
	public String first;
	public String second;
}
