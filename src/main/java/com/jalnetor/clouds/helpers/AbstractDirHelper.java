package com.jalnetor.clouds.helpers;

import com.jalnetor.clouds.exceptions.CloudException;

import filebrowser.model.FolderItem;

/** Lists a cloud folder; a null folder means the root. */
public abstract class AbstractDirHelper extends CloudHelper {

	protected AbstractDirHelper(String trackName) {
		super(trackName);
	}

	public FolderItem dir() throws CloudException {
		return dir(null);
	}

	public abstract FolderItem dir(FolderItem folder) throws CloudException;
}
