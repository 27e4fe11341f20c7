/*
 * Mutable holder of four int counters, each starting at zero.
 */
package com.elmelia;

public class Counters {
	public int first;
	public int second;
	public int third;
	public int fourth;
}
