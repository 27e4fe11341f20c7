/*
 * Single-method callback that hands back a finished TaskResult.
 */
package app.callbacks2;

import app.result.TaskResult;

public interface ResultCallback {
	void onResult(TaskResult result);
}
