/*
 * Maps each CloudOperation to a Box.com helper and builds a new instance on every call, so any
 * reuse depends on BaseCloud's caching.
 */
package com.jalnetor.clouds.boxcom.helpers;

import com.jalnetor.clouds.boxcom.BoxComCloud;
import com.jalnetor.clouds.helpers.CloudHelper;
import com.jalnetor.clouds.helpers.CloudOperation;
import com.jalnetor.clouds.helpers.HelperFactory;

public class BoxComHelpersGetter implements HelperFactory {
	private final BoxComCloud cloud;

	public BoxComHelpersGetter(BoxComCloud cloud) {
		this.cloud = cloud;
	}

	@Override
	public CloudHelper createHelper(CloudOperation operation) {

		// Every helper except the login helper receives the cloud reference.
		if (operation == CloudOperation.DIR)
			return new BoxComDirHelper(cloud);

		if (operation == CloudOperation.DOWNLOAD)
			return new BoxComDownloadHelper(cloud);

		if (operation == CloudOperation.IODELCREATE)
			return new BoxComIoDelCreateHelper(cloud);

		if (operation == CloudOperation.UPLOAD)
			return new BoxComUploadHelper(cloud);

		if (operation == CloudOperation.LOGIN)
			return new BoxComLoginHelper();

		// Any other operation throws RuntimeException carrying its name, and a null operation
		// matches none of the checks, so it fails with NullPointerException at toString.
		throw new RuntimeException(operation.toString());
	}
}
