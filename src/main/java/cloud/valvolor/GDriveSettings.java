/*
 * Holds static GDrive settings: a fixed cloud name, client credentials not set here, and a user
 * agent and preference name copied from CloudSettings when the class loads.
 */
package cloud.valvolor;

import app.cloud.CloudSettings;

public class GDriveSettings extends CloudSettings {
	public final static String cloudName = "GDrive";
	public static String clientId;
	public static String clientSecret;

	public static String userAgent = CloudSettings.UserAgent;
	public static String preferenceName = CloudSettings.PreferenceName;
}
