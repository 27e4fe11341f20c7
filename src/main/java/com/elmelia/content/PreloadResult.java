/*
 * Task outcome plus the number of messages PreloadTask loaded without error.
 */
package com.elmelia.content;

public class PreloadResult extends TaskResult {
	public int preloadedCount;
}
