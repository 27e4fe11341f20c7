/*
 * Registers OneDriveCloudStorage under number 3, the same number OneDriveCloudPreference passes to
 * its base class.
 */
package com.jalnetor.clouds.onedrive.config;

import com.jalnetor.clouds.entity.model.CloudDescriptor;
import com.jalnetor.clouds.onedrive.OneDriveCloudStorage;

public class OneDriveCloudInfo extends CloudDescriptor {
	public OneDriveCloudInfo() {
		super(3, OneDriveCloudStorage.class);
	}
}
