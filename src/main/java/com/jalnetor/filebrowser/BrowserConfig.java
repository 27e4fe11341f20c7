package com.jalnetor.filebrowser;

/**
 * Settings of the file browser and the cloud keys, set by the application at start-up.
 */
public class BrowserConfig {
	public static boolean sandbox;
	public static boolean checkStorageAccess;
	public static boolean extraCloudsEnabled;

	public static String dropboxAppKey;
	public static String dropboxAppSecret;
	public static String boxAppKey;
	public static String boxAppSecret;
	public static String googleClientId;
	public static String googleClientSecret;
	public static String liveClientId;
}
