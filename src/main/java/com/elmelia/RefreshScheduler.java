/*
 * Schedules a daily refresh through JitteredScheduler; each run looks up the Action dependency
 * again and executes it.
 */
package com.elmelia;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.TimerTask;

public class RefreshScheduler {
	protected void runRefresh() {
		Action action = AndroidUtils.getDependency(Action.class);
		action.execute();
	}

	public void schedule() {
		JitteredScheduler.scheduleDaily(new TimerTask() {
			@Override
			public void run() {
				runRefresh();
			}
		});
	}
}
