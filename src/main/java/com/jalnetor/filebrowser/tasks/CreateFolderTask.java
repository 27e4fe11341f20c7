package com.jalnetor.filebrowser.tasks;

import app.callbacks2.ResultCallback;
import app.result.TaskResult;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.filebrowser.adapter.CloudListAdapter;
import com.jalnetor.filebrowser.operations.Operation;

import filebrowser.model.FolderItem;

/** Creates a folder in the cloud of the operation's adapter. */
public class CreateFolderTask extends Task {
	private final FolderItem parent;
	private final String name;
	private final Operation operation;
	private FolderItem folder;

	public CreateFolderTask(FolderItem parent, String name, Operation operation, MyActivity activity, ResultCallback callback) {
		super(activity, callback, 0);
		this.parent = parent;
		this.name = name;
		this.operation = operation;
	}

	public FolderItem getFolder() {
		return folder;
	}

	@Override
	protected TaskResult run() throws CloudException {
		folder = ((CloudListAdapter) operation.getAdapter()).getCloud().createFolder(parent, name);
		return new TaskResult(this);
	}
}
