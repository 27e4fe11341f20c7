/*
 * Box.com cloud that gives BaseCloud its BoxComPrefs store, its cloud name and a
 * BoxComHelpersGetter, and overrides the token URL, user agent and API key getters that would
 * otherwise throw.
 */
package com.jalnetor.clouds.boxcom;

import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.boxcom.config.BoxComConfig;
import com.jalnetor.clouds.boxcom.helpers.BoxComHelpersGetter;
import com.jalnetor.clouds.helpers.HelperFactory;

public class BoxComCloud extends BaseCloud {

	public BoxComCloud() {
		super(new BoxComPrefs(), BoxComConfig.cloudName);
	}

	@Override
	protected HelperFactory getHelpersGetter() {
		return new BoxComHelpersGetter(this);
	}

	@Override
	public boolean isWebLogin() {
		// Marks login as web-based, unlike the BaseCloud default.
		return true;
	}

	@Override
	public String getRefreshTokenUrl() {
		return BoxComUrls.TOKEN_URL;
	}

	@Override
	public String getUserAgent() {
		return BoxComConfig.userAgent;
	}

	@Override
	public String getApiKey() {
		return BoxComConfig.apiKey;
	}

	@Override
	public String getApiSecret() {
		return BoxComConfig.apiSecret;
	}
}
