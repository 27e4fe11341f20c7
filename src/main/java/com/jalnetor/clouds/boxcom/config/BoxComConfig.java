/*
 * Box.com settings: apiKey and apiSecret stay null unless assigned at runtime, and the user agent
 * and preferences name default to the CloudSettings values.
 */
package com.jalnetor.clouds.boxcom.config;

import app.cloud.CloudSettings;

public class BoxComConfig {

	public static final String cloudName = "Box.com";

	public static String apiKey;

	public static String apiSecret;

	public static String userAgent = CloudSettings.UserAgent;

	public static String preferencesName = CloudSettings.PreferenceName;
}
