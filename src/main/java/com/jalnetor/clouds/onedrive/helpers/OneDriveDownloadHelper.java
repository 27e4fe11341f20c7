/*
 * Opens a download stream for a file by appending "/content" to its id and returns the stream from
 * the client chain to the caller. The caller owns the stream. Failures go to
 * HttpClientHelper.handleException, and null is returned if that call does not throw.
 */
package com.jalnetor.clouds.onedrive.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.AbstractBasicHelper;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;
import com.jalnetor.clouds.utils.http.HttpClientHelper;

import java.io.InputStream;

import filebrowser.model.FileItem;

public class OneDriveDownloadHelper extends AbstractBasicHelper {
	private final OneDriveEntity _entity;

	public OneDriveDownloadHelper(OneDriveEntity entity) {
		super(OneDriveKeys.Track);
		_entity = entity;
	}

	@Override
	public InputStream getFile(FileItem file) throws CloudException {
		track("Get filestream: %s", file);
		try {
			return _entity.getConClient().u(file.id + "/content").e();
		} catch (Exception e) {
			HttpClientHelper.handleException(e);
			return null;
		}
	}
}
