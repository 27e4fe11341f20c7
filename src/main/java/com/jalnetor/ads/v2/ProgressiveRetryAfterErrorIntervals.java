/*
 * Returns escalating retry delays in minutes: 1, 2, 5 and 15, then 15 on every later call, until
 * reset() goes back to the start.
 */
package com.jalnetor.ads.v2;

import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

public class ProgressiveRetryAfterErrorIntervals {
	private List<Integer> minutes = AppUtils.listOfArray(1, 2, 5, 15);
	private int pointer = 0;

	public void reset() {
		pointer = 0;
	}

	public int takeNextIntervalInMinutes() {
		int intervalInMinutes;

		// Once the pointer passes the end it stops advancing, and the last entry keeps being
		// returned.
		if (pointer < minutes.size()) {
			intervalInMinutes = minutes.get(pointer++);
		} else {
			intervalInMinutes = AppUtils.lastOfList(minutes);
		}

		return intervalInMinutes;
	}
}
