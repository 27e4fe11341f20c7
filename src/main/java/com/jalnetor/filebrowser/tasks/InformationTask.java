package com.jalnetor.filebrowser.tasks;

import app.callbacks2.ResultCallback;
import app.result.TaskResult;
import app.scan.FolderScanResult;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.filebrowser.operations.Operation;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

/** Counts the files, folders and bytes under a local file or folder. */
public class InformationTask extends Task {
	private final File file;

	public InformationTask(File file, Operation operation, MyActivity activity, ResultCallback callback) {
		super(activity, callback, 0);
		this.file = file;
	}

	private void scan(File f, FolderScanResult result) {
		File[] children = f.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				result.dirCount++;
				scan(child, result);
			} else {
				result.fileCount++;
				result.totalSize += child.length();
			}
		}
	}

	@Override
	protected TaskResult run() {
		FolderScanResult result = new FolderScanResult(this);
		result.name = file.getName();
		result.date = DateFormat.getDateTimeInstance().format(new Date(file.lastModified()));
		if (file.isDirectory()) {
			scan(file, result);
		} else {
			result.totalSize = file.length();
		}
		return result;
	}
}
