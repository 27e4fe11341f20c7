/*
 * Holds the OneDrive track tag and the settings values that the helpers and preferences read.
 */
package com.jalnetor.clouds.onedrive.config;

import app.cloud.CloudSettings;

public class OneDriveKeys extends CloudSettings {
	public static final String Track = "OneDrive";
	public static String UserAgent = CloudSettings.UserAgent;
	public static String PreferenceName = CloudSettings.PreferenceName;
	/**
	 * Has no initializer, so it stays null until it is assigned; OneDriveLoginer.login reads it
	 * when it builds its client.
	 */
	public static String ApiKey;
}
