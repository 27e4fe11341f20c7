package com.jalnetor.clouds.dropbox.helpers;

import app.dropbox.DropboxApi;
import com.jalnetor.clouds.dropbox.DropboxCloud;
import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.AbstractBasicHelper;

import java.io.InputStream;

import my.apache.http.client.methods.HttpPost;

import filebrowser.model.FileItem;

public class DropboxDownloadHelper extends AbstractBasicHelper {
	private final DropboxCloud cloud;

	public DropboxDownloadHelper(DropboxCloud cloud) {
		super(DropboxConfig.cloudName);
		this.cloud = cloud;
	}

	/** The file's content; the caller closes the stream. */
	@Override
	public InputStream getFile(FileItem file) throws CloudException {
		track("Get filestream: %s", file);
		try {
			HttpPost post = DropboxApi.createContentPost("download");
			post.setHeader("Dropbox-API-Arg", DropboxApi.toItemJson(file));
			return DropboxApi.executeResponse(cloud, post).getEntity().getContent();
		} catch (Exception e) {
			DropboxApi.handleError(e);
			return null;
		}
	}
}
