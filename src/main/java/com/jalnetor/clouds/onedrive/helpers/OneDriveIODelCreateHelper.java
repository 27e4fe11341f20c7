/*
 * Creates and deletes OneDrive folders and files. Both kinds of item are deleted the same way, by
 * passing the item id to the client. createFolder sends the parent id and a JSON body holding the
 * name, then parses the checked reply into a FolderItem. If the server answers that the resource
 * already exists, the code lists the parent with a fresh OneDriveDirHelper and returns the
 * matching folder instead of failing.
 */
package com.jalnetor.clouds.onedrive.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.InternalException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.helpers.AbstractDirHelper;
import com.jalnetor.clouds.helpers.IoDelCreateHelper;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;
import com.jalnetor.clouds.onedrive.utils.OneDriveUtils;
import com.jalnetor.clouds.utils.NameLookup;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.commons.utils.AppUtils;

import org.json.JSONObject;

import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

public class OneDriveIODelCreateHelper extends IoDelCreateHelper {
	private final OneDriveEntity _entity;

	public OneDriveIODelCreateHelper(OneDriveEntity entity) {
		super(OneDriveKeys.Track);
		_entity = entity;
	}

	/**
	 * Shared by deleteFile and deleteFolder, which differ only in their track message. Errors go
	 * to handleException, so the method returns normally only if that call does not throw.
	 */
	private void delete(BrowserItem item) throws CloudException {
		try {
			_entity.getConClient().r(item.id);
		} catch (Exception e) {
			HttpClientHelper.handleException(e);
		}
	}

	/**
	 * Re-lists the parent and matches the name ignoring case. For example, asking for "Photos"
	 * when "photos" exists returns the existing "photos" item.
	 */
	private FolderItem getExistsDirectory(FolderItem path, String name) throws CloudException {
		// Get content of 'path' directory and find existing folder.
		try {
			OneDriveDirHelper helper = new OneDriveDirHelper(_entity);
			FolderItem listedDir = helper.dir(path);
			FolderItem existsFolder = NameLookup.findFolderByNameIgnoreCase(listedDir.children, name);
			if (existsFolder == null)
				throw new InternalException("Cann't find folder by name '" + name + "'");
			return existsFolder;
		} catch (CloudException e) {
			HttpClientHelper.handleException(e);
			return null;
		}
	}

	@Override
	public FolderItem createFolder(FolderItem parent, String name) throws CloudException {
		track("Create folder: %s. Parent: %s", name, parent);
		try {
			// Prepare.
			JSONObject request = new JSONObject();
			request.put("name", name);
			// Send.
			JSONObject json = OneDriveUtils.getResultOrThrowError(_entity.getConClient().N(parent.id, request));
			// Answer.
			BrowserItem entry = OneDriveUtils.parseEntry(json, parent);
			return (FolderItem) entry;
		} catch (Exception e) {
			// Only a ServerException whose reason is exactly "resource_already_exists" takes the
			// lookup path. Every other failure goes to handleException and then returns null.
			if (e instanceof ServerException) {
				ServerException serverException = (ServerException) e;
				boolean exists = AppUtils.equal(serverException.reason, "resource_already_exists");
				if (exists)
					return getExistsDirectory(parent, name);
			}
			HttpClientHelper.handleException(e);
			return null;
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

	/**
	 * Each call returns a new directory helper built on the same entity.
	 */
	@Override
	protected AbstractDirHelper getDirHelper() {
		return new OneDriveDirHelper(_entity);
	}
}
