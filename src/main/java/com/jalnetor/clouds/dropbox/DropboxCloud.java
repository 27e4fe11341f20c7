package com.jalnetor.clouds.dropbox;

import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.dropbox.helpers.DropboxHelpersGetter;
import com.jalnetor.clouds.helpers.HelperFactory;

public class DropboxCloud extends BaseCloud {

	public DropboxCloud() {
		super(new DropboxCloudAccounts(), DropboxConfig.cloudName);
	}

	@Override
	protected HelperFactory getHelpersGetter() {
		return new DropboxHelpersGetter(this);
	}

	/**
	 * Dropbox signs in through its OAuth page in a browser dialog.
	 */
	@Override
	public boolean isWebLogin() {
		return true;
	}

	@Override
	public String getRefreshTokenUrl() {
		return DropboxConfig.TOKEN_URL;
	}

	@Override
	public String getUserAgent() {
		return DropboxConfig.userAgent;
	}

	@Override
	public String getApiKey() {
		return DropboxConfig.appKey;
	}

	@Override
	public String getApiSecret() {
		return DropboxConfig.appSecret;
	}
}
