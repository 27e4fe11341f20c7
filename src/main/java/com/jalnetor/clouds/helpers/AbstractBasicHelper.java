package com.jalnetor.clouds.helpers;

import com.jalnetor.clouds.exceptions.CloudException;

import java.io.InputStream;

import filebrowser.model.FileItem;

/** Reads a cloud file's content. */
public abstract class AbstractBasicHelper extends CloudHelper {

	protected AbstractBasicHelper(String trackName) {
		super(trackName);
	}

	public abstract InputStream getFile(FileItem file) throws CloudException;
}
