package com.jalnetor.clouds.dropbox.helpers;

import app.dropbox.DropboxApi;
import com.jalnetor.clouds.dropbox.DropboxCloud;
import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.ProgressHelper;
import com.jalnetor.clouds.utils.http.CounterFileEntity;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.clouds.utils.http.UploadCounter;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;

import my.apache.http.client.methods.HttpPost;

import org.json.JSONObject;

import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

public class DropboxUploadHelper extends ProgressHelper {
	private final DropboxCloud cloud;

	public DropboxUploadHelper(DropboxCloud cloud) {
		super(DropboxConfig.cloudName);
		this.cloud = cloud;
	}

	/** Uploads under name (the local name when null), replacing a file of that name. */
	@Override
	public FileItem uploadFile(File file, String name, FolderItem folder, OnProgressListener progressListener, BreakFlag flag)
			throws CloudException {
		name = name == null ? file.getName() : name;
		track("Upload file: %s. Size: %d. Path: %s", name, file.length(), folder);
		try {
			HttpPost post = DropboxApi.createContentPost("upload");
			JSONObject arg = new JSONObject();
			arg.put("path", DropboxApi.joinPath(folder, name));
			arg.put("mode", "overwrite");
			post.setHeader("Dropbox-API-Arg", arg.toString());
			post.setHeader("Content-Type", "application/octet-stream");
			UploadCounter counter = new UploadCounter().setRequest(post).setTag(name).setBreakFlag(flag)
					.setProgressListener(progressListener);
			post.setEntity(new CounterFileEntity(file, counter));
			JSONObject json = DropboxApi.executeJson(cloud, post);
			FileItem item = (FileItem) DropboxApi.parseItem(json, true);
			item.parent = folder;
			return item;
		} catch (Exception e) {
			if (HttpClientHelper.isCanceled(e))
				return null;
			DropboxApi.handleError(e);
			return null;
		}
	}
}
