package com.jalnetor.clouds.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.PathNotExistsCloudException;
import com.jalnetor.clouds.utils.NameLookup;

import java.io.File;

import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

/**
 * Creates and deletes cloud folders and files. The by-name forms list the parent first and act
 * on the child found there.
 */
public abstract class IoDelCreateHelper extends CloudHelper {

	protected IoDelCreateHelper(String trackName) {
		super(trackName);
	}

	protected abstract AbstractDirHelper getDirHelper();

	public abstract FolderItem createFolder(FolderItem parent, String name) throws CloudException;

	public abstract void deleteFile(FileItem file) throws CloudException;

	public abstract void deleteFolder(FolderItem folder) throws CloudException;

	/** Deletes the file of that name (the local file's name when name is null) in parent. */
	public void deleteFile(File file, String name, FolderItem parent) throws CloudException {
		if (name == null) {
			name = file.getName();
		}
		FolderItem listed = getDirHelper().dir(parent);
		FileItem item = NameLookup.findFileByNameIgnoreCase(listed.children, name);
		if (item == null) {
			throw new PathNotExistsCloudException(name);
		}
		deleteFile(item);
	}

	public void deleteFolder(FolderItem parent, String name) throws CloudException {
		FolderItem listed = getDirHelper().dir(parent);
		FolderItem item = NameLookup.findFolderByNameIgnoreCase(listed.children, name);
		if (item == null) {
			throw new PathNotExistsCloudException(name);
		}
		deleteFolder(item);
	}
}
