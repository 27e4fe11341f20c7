package com.jalnetor.clouds.boxcom.helpers;

import com.jalnetor.clouds.boxcom.BoxComCloud;
import com.jalnetor.clouds.boxcom.BoxComUrls;
import com.jalnetor.clouds.boxcom.config.BoxComConfig;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.AbstractDirHelper;
import com.jalnetor.clouds.helpers.IoDelCreateHelper;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.clouds.utils.http.HttpEntityHelper;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.StringEntity;

import org.json.JSONObject;

import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

public class BoxComIoDelCreateHelper extends IoDelCreateHelper {
	private final BoxComCloud cloud;

	public BoxComIoDelCreateHelper(BoxComCloud cloud) {
		super(BoxComConfig.cloudName);
		this.cloud = cloud;
	}

	@Override
	protected AbstractDirHelper getDirHelper() {
		return new BoxComDirHelper(cloud);
	}

	@Override
	public FolderItem createFolder(FolderItem parent, String name) throws CloudException {
		track("Create folder: %s. Parent: %s", name, parent);
		try {
			JSONObject request = new JSONObject();
			request.put("name", name);
			request.put("parent", new JSONObject().put("id", parent.id == null ? BoxComDirHelper.ROOT_ID : parent.id));
			HttpPost post = HttpRequestFactory.newPostForUrl(BoxComUrls.API_BASE_URL + "folders");
			post.setHeader("Content-Type", "application/json");
			post.setEntity(new StringEntity(request.toString(), "UTF-8"));
			JSONObject json = HttpClientHelper.executeForJson(cloud, post);
			return (FolderItem) BoxComDirHelper.parseEntry(json, parent);
		} catch (Exception e) {
			HttpClientHelper.handleException(e);
			return null;
		}
	}

	private void delete(String url) throws CloudException {
		try {
			HttpEntityHelper.readString(HttpClientHelper.execute(cloud, HttpRequestFactory.newDeleteForUrl(url)));
		} catch (Exception e) {
			HttpClientHelper.handleException(e);
		}
	}

	@Override
	public void deleteFile(FileItem file) throws CloudException {
		track("Delete file: %s", file);
		delete(BoxComUrls.API_BASE_URL + "files/" + file.id);
	}

	@Override
	public void deleteFolder(FolderItem folder) throws CloudException {
		track("Delete folder: %s", folder);
		delete(BoxComUrls.API_BASE_URL + "folders/" + folder.id + "?recursive=true");
	}
}
