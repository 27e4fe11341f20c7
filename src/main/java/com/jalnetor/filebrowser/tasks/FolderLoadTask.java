package com.jalnetor.filebrowser.tasks;

import app.callbacks2.ResultCallback;
import app.result.TaskResult;
import cloudresults.FolderResult;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commonslibrary.R;

import filebrowser.model.FolderItem;

/** Lists a cloud folder, the root when folder is null. */
public class FolderLoadTask extends Task {
	private final BaseCloud cloud;
	private final FolderItem folder;

	public FolderLoadTask(BaseCloud cloud, FolderItem folder, MyActivity activity, ResultCallback callback) {
		super(activity, callback, R.string.fbrowse_clouds_read_dir);
		this.cloud = cloud;
		this.folder = folder;
	}

	@Override
	protected TaskResult run() throws CloudException {
		FolderResult result = new FolderResult(this);
		result.data = folder == null ? cloud.dir() : cloud.dir(folder);
		return result;
	}
}
