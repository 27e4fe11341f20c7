package com.jalnetor.clouds.dropbox.config;

import app.cloud.CloudSettings;

public class DropboxConfig {

	public static final String cloudName = "Dropbox";

	public static String appKey;

	public static String appSecret;

	public static String userAgent = CloudSettings.UserAgent;

	public static String preferencesName = CloudSettings.PreferenceName;

	public static final String AUTHORIZE_URL = "https://www.dropbox.com/oauth2/authorize";

	public static final String TOKEN_URL = "https://api.dropboxapi.com/oauth2/token";

	public static final String OAUTH1_UPGRADE_URL = "https://api.dropboxapi.com/2/auth/token/from_oauth1";
}
