/*
 * Outcome of a task as a cancelled flag and an error; success leaves both unset, and the factories
 * build each case.
 */
package com.elmelia.content;

public class TaskResult {
	public boolean cancelled;
	public Exception error;

	public static TaskResult cancelled() {
		TaskResult r = new TaskResult();
		r.cancelled = true;
		return r;
	}

	public static TaskResult failed(Exception e) {
		TaskResult result = new TaskResult();
		result.error = e;
		return result;
	}

	public static TaskResult success() {
		return new TaskResult();
	}
}
