/*
 * Holds the outcome of a Task: success starts as true, error can hold a CloudException, and
 * toString reports only the success flag.
 */
package app.result;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.filebrowser.tasks.Task;

public class TaskResult {

	public final Task task;
	public boolean success = true;
	public CloudException error;

	public TaskResult(Task task) {
		this.task = task;
	}

	@Override
	public String toString() {
		return String.format("Success: %b", success);
	}
}
