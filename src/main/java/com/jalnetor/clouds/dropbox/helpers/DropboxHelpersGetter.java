package com.jalnetor.clouds.dropbox.helpers;

import com.jalnetor.clouds.dropbox.DropboxCloud;
import com.jalnetor.clouds.helpers.CloudHelper;
import com.jalnetor.clouds.helpers.CloudOperation;
import com.jalnetor.clouds.helpers.HelperFactory;

public class DropboxHelpersGetter implements HelperFactory {
	private final DropboxCloud cloud;

	public DropboxHelpersGetter(DropboxCloud cloud) {
		this.cloud = cloud;
	}

	@Override
	public CloudHelper createHelper(CloudOperation operation) {
		if (operation == CloudOperation.DIR)
			return new DropboxDirHelper(cloud);
		if (operation == CloudOperation.DOWNLOAD)
			return new DropboxDownloadHelper(cloud);
		if (operation == CloudOperation.IODELCREATE)
			return new DropboxIoDelCreateHelper(cloud);
		if (operation == CloudOperation.UPLOAD)
			return new DropboxUploadHelper(cloud);
		if (operation == CloudOperation.LOGIN)
			return new DropboxLoginHelper();
		throw new RuntimeException(operation.toString());
	}
}
