/*
 * Maps each supported cloud operation to a new OneDrive helper. The directory, download,
 * create/delete and upload helpers all share the entity given here, while the loginer needs none.
 * Every call builds a new instance. Any operation without a branch throws a RuntimeException
 * carrying the operation's name.
 */
package com.jalnetor.clouds.onedrive.helpers;

import com.jalnetor.clouds.helpers.CloudHelper;
import com.jalnetor.clouds.helpers.CloudOperation;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;

public class OneDriveHelpersGetter implements HelperFactory {
	private OneDriveEntity _entity;

	public OneDriveHelpersGetter(OneDriveEntity entity) {
		_entity = entity;
	}

	@Override
	public CloudHelper createHelper(CloudOperation operation) {
		if (operation == CloudOperation.DIR)
			return new OneDriveDirHelper(_entity);
		else if (operation == CloudOperation.DOWNLOAD)
			return new OneDriveDownloadHelper(_entity);
		else if (operation == CloudOperation.IODELCREATE)
			return new OneDriveIODelCreateHelper(_entity);
		else if (operation == CloudOperation.UPLOAD)
			return new OneDriveUploadHelper(_entity);
		else if (operation == CloudOperation.LOGIN)
			return new OneDriveLoginer();
		else
			throw new RuntimeException(operation.toString());
	}
}
