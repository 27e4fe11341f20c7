package com.jalnetor.filebrowser.tasks;

import app.callbacks2.ResultCallback;
import app.result.TaskResult;
import cloudresults.ErrorResult;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ConnectionException;
import com.jalnetor.commonslibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import filebrowser.model.FileItem;

/** Copies a cloud file into the app's cache folder; the local file is the result's data. */
public class CloudDownloadTask extends Task {
	private final FileItem file;
	private final BaseCloud cloud;

	public CloudDownloadTask(FileItem file, BaseCloud cloud, MyActivity activity, ResultCallback callback) {
		super(activity, callback, R.string.fbrowse_clouds_load_file);
		this.file = file;
		this.cloud = cloud;
	}

	@Override
	protected TaskResult run() throws CloudException {
		File folder = new File(activity.getCacheDir(), "cloud");
		folder.mkdirs();
		File target = new File(folder, file.getName());
		try {
			InputStream in = cloud.getFile(file);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ConnectionException(e);
		}
		ErrorResult result = new ErrorResult(this);
		result.data = target;
		return result;
	}
}
