/*
 * Holds the single integer AbstractFilterCache stores per lookup.
 */
package com.elmelia.offlinesession;

public class CachedResult {
	public int value;
}
