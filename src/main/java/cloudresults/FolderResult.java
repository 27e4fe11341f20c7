package cloudresults;

import app.result.TaskResult;

import com.jalnetor.filebrowser.tasks.Task;

/**
 * A loaded cloud folder (a FolderItem) in data.
 */
public class FolderResult extends TaskResult {
	public Object data;

	public FolderResult(Task task) {
		super(task);
	}
}
