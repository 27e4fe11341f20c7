/*
 * Holds four shared Stopwatch instances, one each for layout, draw, measure and touch timing.
 */
package com.jalnetor.commons.diagnostics;

public class Stopwatches {

	public static Stopwatch layoutTimer = new Stopwatch();
	public static Stopwatch drawTimer = new Stopwatch();
	public static Stopwatch measureTimer = new Stopwatch();
	public static Stopwatch touchTimer = new Stopwatch();
}
