package com.jalnetor.clouds.helpers;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.File;

import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

/** Uploads a local file into a cloud folder, reporting progress. */
public abstract class ProgressHelper extends CloudHelper {

	protected ProgressHelper(String trackName) {
		super(trackName);
	}

	public abstract FileItem uploadFile(File file, String name, FolderItem folder, OnProgressListener progressListener,
			BreakFlag flag) throws CloudException;
}
