package com.jalnetor.clouds.dropbox.helpers;

import app.dropbox.DropboxApi;
import com.jalnetor.clouds.dropbox.DropboxCloud;
import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.AbstractDirHelper;
import com.jalnetor.clouds.helpers.IoDelCreateHelper;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.StringEntity;

import org.json.JSONObject;

import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

public class DropboxIoDelCreateHelper extends IoDelCreateHelper {
	private final DropboxCloud cloud;

	public DropboxIoDelCreateHelper(DropboxCloud cloud) {
		super(DropboxConfig.cloudName);
		this.cloud = cloud;
	}

	@Override
	protected AbstractDirHelper getDirHelper() {
		return new DropboxDirHelper(cloud);
	}

	@Override
	public FolderItem createFolder(FolderItem parent, String name) throws CloudException {
		track("Create folder: %s. Parent: %s", name, parent);
		try {
			HttpPost post = DropboxApi.createApiPost("create_folder_v2");
			post.setEntity(new StringEntity(DropboxApi.toPathJson(DropboxApi.joinPath(parent, name)), "UTF-8"));
			JSONObject json = DropboxApi.executeJson(cloud, post);
			FolderItem folder = (FolderItem) DropboxApi.parseItem(json.getJSONObject("metadata"), false);
			folder.parent = parent;
			return folder;
		} catch (Exception e) {
			DropboxApi.handleError(e);
			return null;
		}
	}

	private void delete(BrowserItem item) throws CloudException {
		try {
			HttpPost post = DropboxApi.createApiPost("delete_v2");
			post.setEntity(new StringEntity(DropboxApi.toItemJson(item), "UTF-8"));
			DropboxApi.executeJson(cloud, post);
		} catch (Exception e) {
			DropboxApi.handleError(e);
		}
	}

	@Override
	public void deleteFile(FileItem file) throws CloudException {
		track("Delete file: %s", file);
		delete(file);
	}

	@Override
	public void deleteFolder(FolderItem folder) throws CloudException {
		track("Delete folder: %s", folder);
		delete(folder);
	}
}
