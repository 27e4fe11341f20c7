package com.jalnetor.filebrowser.tasks;

import app.callbacks2.ResultCallback;
import app.result.TaskResult;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.filebrowser.adapter.CloudListAdapter;
import com.jalnetor.filebrowser.operations.Operation;

import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

/** Deletes a cloud file or folder in the cloud of the operation's adapter. */
public class RemoveTask extends Task {
	private final BrowserItem item;
	private final Operation operation;

	public RemoveTask(BrowserItem item, Operation operation, MyActivity activity, ResultCallback callback) {
		super(activity, callback, 0);
		this.item = item;
		this.operation = operation;
	}

	public BrowserItem getItem() {
		return item;
	}

	@Override
	protected TaskResult run() throws CloudException {
		BaseCloud cloud = ((CloudListAdapter) operation.getAdapter()).getCloud();
		if (item instanceof FolderItem) {
			cloud.deleteFolder((FolderItem) item);
		} else {
			cloud.deleteFile((FileItem) item);
		}
		return new TaskResult(this);
	}
}
