/*
 * Runs each added EmbeddedTask on a newly started named thread of its own, where
 * EmbeddedUtils.load3 fills the task's pipe. A PausedException is swallowed quietly and any other
 * exception is only reported through Track.it, so a failure in a task never reaches the caller of
 * addTask.
 */
package com.elmelia.contentprovider.embedded;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.threading.ThreadUtils;

public class EmbeddedQueueExecutor {

	private int taskCount = 0;

	public EmbeddedQueueExecutor() {
		init();
	}

	public void init() {
	}

	public void addTask(final EmbeddedTask task) {
		// The counter only numbers thread names: starting from 0, the third added task runs on a
		// thread named "EmbeddedQueueExecutor/3".
		taskCount++;
		ThreadUtils.startNamedThread("EmbeddedQueueExecutor/" + taskCount, new Runnable() {
			@Override
			public void run() {
				onTask2(task);
			}
		});
	}

	protected void onTask2(EmbeddedTask task) {
		log("onTask() / uri = %s, writeSide = %s", task.uri, task.descriptor);
		try {
			EmbeddedUtils.load3(task.descriptor, task.uri, task.getBreakFlag());
		} catch (PausedException e) {
			// ignore
		} catch (Exception e) {
			Track.it(e);
		}
	}

	private static void log(String format, Object... args) {
		String tag = "Embedded";
		if (Track.isDisabled(tag)) {
			return;
		}
		Track.me(tag, "[EmbeddedQueueExecutor] " + format, args);
	}
}
