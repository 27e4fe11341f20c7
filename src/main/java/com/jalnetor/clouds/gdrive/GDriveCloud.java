package com.jalnetor.clouds.gdrive;

import cloud.valvolor.GDriveSettings;
import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.helpers.HelperFactory;

/**
 * Google Drive through its REST API (v3), signed in with Google's OAuth.
 */
public class GDriveCloud extends BaseCloud {
	public static final String API_URL = "https://www.googleapis.com/drive/v3/files";
	public static final String UPLOAD_URL = "https://www.googleapis.com/upload/drive/v3/files";
	public static final String AUTHORIZE_URL = "https://accounts.google.com/o/oauth2/v2/auth";
	public static final String TOKEN_URL = "https://oauth2.googleapis.com/token";
	public static final String FOLDER_TYPE = "application/vnd.google-apps.folder";

	public GDriveCloud() {
		super(new GDriveCloudType(), GDriveSettings.cloudName);
	}

	@Override
	protected HelperFactory getHelpersGetter() {
		return new GDriveHelpers(this);
	}

	@Override
	public boolean isWebLogin() {
		return true;
	}

	@Override
	public String getRefreshTokenUrl() {
		return TOKEN_URL;
	}

	@Override
	public String getUserAgent() {
		return GDriveSettings.userAgent;
	}

	@Override
	public String getApiKey() {
		return GDriveSettings.clientId;
	}

	@Override
	public String getApiSecret() {
		return GDriveSettings.clientSecret;
	}
}
