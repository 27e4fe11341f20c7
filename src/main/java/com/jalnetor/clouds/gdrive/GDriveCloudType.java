package com.jalnetor.clouds.gdrive;

import com.jalnetor.clouds.CloudPrefs;

import cloud.valvolor.GDriveSettings;

/**
 * Google Drive's signed-in accounts (cloud 2), kept like the other clouds' in the shared cloud
 * preferences.
 */
public class GDriveCloudType extends CloudPrefs {

	public GDriveCloudType() {
		super(GDriveSettings.cloudName, 2);
	}

	@Override
	protected String getPreferencesName() {
		return GDriveSettings.preferenceName;
	}
}
