package com.jalnetor.clouds.dropbox.helpers;

import app.dropbox.DropboxApi;
import com.jalnetor.clouds.dropbox.DropboxCloud;
import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.AbstractDirHelper;

import java.util.ArrayList;
import java.util.List;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.StringEntity;

import org.json.JSONObject;

import filebrowser.model.BrowserItem;
import filebrowser.model.FolderItem;

public class DropboxDirHelper extends AbstractDirHelper {
	private final DropboxCloud cloud;

	public DropboxDirHelper(DropboxCloud cloud) {
		super(DropboxConfig.cloudName);
		this.cloud = cloud;
	}

	/** Lists the folder page by page; a null folder is the root. */
	@Override
	public FolderItem dir(FolderItem folder) throws CloudException {
		if (folder == null)
			folder = new FolderItem("", "");
		track("Get content folder: %s", folder);
		try {
			List<BrowserItem> children = new ArrayList<BrowserItem>();
			HttpPost post = DropboxApi.createApiPost("list_folder");
			post.setEntity(new StringEntity(DropboxApi.toItemJson(folder), "UTF-8"));
			JSONObject json = DropboxApi.executeJson(cloud, post);
			children.addAll(DropboxApi.parseEntries(json));
			while (json.optBoolean("has_more")) {
				JSONObject cursor = new JSONObject();
				cursor.put("cursor", json.getString("cursor"));
				post = DropboxApi.createApiPost("list_folder/continue");
				post.setEntity(new StringEntity(cursor.toString(), "UTF-8"));
				json = DropboxApi.executeJson(cloud, post);
				children.addAll(DropboxApi.parseEntries(json));
			}
			for (BrowserItem child : children) {
				child.parent = folder;
			}
			folder.children = children;
		} catch (Exception e) {
			DropboxApi.handleError(e);
		}
		return folder;
	}
}
