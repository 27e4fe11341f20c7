/*
 * Lists a OneDrive folder by sending its id plus "/files" through the entity's client. The reply
 * is checked by getResultOrThrowError, and each element of its "data" array is turned into a
 * browser item. The children are written onto the given folder, which is then returned.
 */
package com.jalnetor.clouds.onedrive.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.AbstractDirHelper;
import com.jalnetor.clouds.onedrive.config.OneDriveConstants;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;
import com.jalnetor.clouds.onedrive.utils.OneDriveUtils;
import com.jalnetor.clouds.utils.commons.JsonUtils;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import filebrowser.model.BrowserItem;
import filebrowser.model.FolderItem;

public class OneDriveDirHelper extends AbstractDirHelper {
	public OneDriveDirHelper(OneDriveEntity entity) {
		super(OneDriveKeys.Track);
		_entity = entity;
	}

	private final OneDriveEntity _entity;

	/**
	 * Builds a fresh list rather than adding to the old one. Any array element that parseEntry
	 * returns null for is dropped, so the result can be shorter than the array.
	 */
	private List<BrowserItem> getContent(JSONObject json, FolderItem parent) {
		List<BrowserItem> list = AppUtils.newArrayList();
		JSONArray arr = JsonUtils.getArray(json, OneDriveConstants.DATA);
		for (int i = 0; i < arr.length(); i++) {
			JSONObject item = JsonUtils.getObjectAt(arr, i);
			BrowserItem entry = OneDriveUtils.parseEntry(item, parent);
			if (entry != null)
				list.add(entry);
		}
		return list;
	}

	@Override
	public FolderItem dir(FolderItem folder) throws CloudException {
		track("Get content folder: %s", folder);
		// A null folder stands for the root: a FolderItem with an empty name and the id
		// "me/skydrive".
		if (folder == null)
			folder = new FolderItem("", OneDriveConstants.HOME_FOLDER);
		try {
			JSONObject json = OneDriveUtils.getResultOrThrowError(_entity.getConClient().C(folder.id + "/files"));
			// This replaces any earlier children. If the request fails, the children are left
			// unchanged and the folder is still returned, unless handleException throws.
			folder.children = getContent(json, folder);
		} catch (Exception e) {
			HttpClientHelper.handleException(e);
		}
		return folder;
	}
}
