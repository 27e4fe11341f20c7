/*
 * Adds folder scan figures to TaskResult and prints them after the base text, e.g. "Success: true.
 * Files: 3. Dirs: 1. Size: 2048. Name: docs. Date: null" while date is unset.
 */
package app.scan;

import app.result.TaskResult;

import com.jalnetor.filebrowser.tasks.Task;

public class FolderScanResult extends TaskResult {

	public int fileCount;
	public int dirCount;
	public long totalSize;
	public String date;
	public String name;

	public FolderScanResult(Task task) {
		super(task);
	}

	@Override
	public String toString() {
		return String.format("%s. Files: %d. Dirs: %d. Size: %d. Name: %s. Date: %s", super.toString(), fileCount, dirCount, totalSize, name, date);
	}

}
