package cloudresults;

import app.result.TaskResult;

import com.jalnetor.filebrowser.tasks.Task;

/**
 * A downloaded cloud file (a local File) in data, to be opened.
 */
public class ErrorResult extends TaskResult {
	public Object data;

	public ErrorResult(Task task) {
		super(task);
	}
}
