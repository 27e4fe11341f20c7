/*
 * Single-method callback that is passed an interval length in seconds.
 */
package com.jalnetor.ads.diagnostics.statistics;

public interface OnStatisticInterval {
	void onInterval(int seconds);
}
