/*
 * Uploads a local file into a OneDrive folder, overwriting any file with the same name and passing
 * the progress listener and break flag to the client. The id and name are read from the checked
 * reply. The method returns either a minimal FileItem or a fully parsed entry, depending on
 * whether the target folder carries extra details.
 */
package com.jalnetor.clouds.onedrive.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.ProgressHelper;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;
import com.jalnetor.clouds.onedrive.utils.OneDriveUtils;
import com.jalnetor.clouds.utils.commons.JsonUtils;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.microsoft.live.OverwriteOption;

import java.io.File;

import org.json.JSONObject;

import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

public class OneDriveUploadHelper extends ProgressHelper {
	public OneDriveUploadHelper(OneDriveEntity entity) {
		super(OneDriveKeys.Track);
		_entity = entity;
	}

	private final OneDriveEntity _entity;

	@Override
	public FileItem uploadFile(File file, String name, FolderItem folder, OnProgressListener progressListener,
			BreakFlag flag) throws CloudException {
		try {
			long size = file.length();
			// A null name falls back to the local file name, so uploading "a.txt" with no name
			// stores it as "a.txt".
			name = name == null ? file.getName() : name;
			track("Upload file: %s. Size: %d. Path: %s", name, size, folder.id);
			JSONObject json = OneDriveUtils.getResultOrThrowError(_entity.getConClient().b0(folder.id, name, file,
					OverwriteOption.Overwrite, progressListener, flag));
			String newFileId = json.getString("id");
			String newFileName = JsonUtils.getStringOrNull(json, "name");
			// A folder with no modified value is taken to lack extra details, so only the name and
			// id are returned. Otherwise a second request is made for the new id, and its reply is
			// parsed into a full entry.
			if (folder.modified == null) { // no extra info.
				return new FileItem(newFileName, newFileId);
			} else {
				// Get new upload entry.
				json = OneDriveUtils.getResultOrThrowError(_entity.getConClient().C(newFileId));
				BrowserItem entry = OneDriveUtils.parseEntry(json, folder);
				return (FileItem) entry;
			}
		} catch (Exception e) {
			// A cancelled upload returns null without passing through handleException; other
			// errors go there and also return null if it does not throw.
			if (HttpClientHelper.isCanceled(e))
				return null;
			HttpClientHelper.handleException(e);
			return null;
		}
	}
}
