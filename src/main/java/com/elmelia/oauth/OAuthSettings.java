package com.elmelia.oauth;

import java.util.concurrent.TimeUnit;

import org.scribe.model.RequestTuner;

public class OAuthSettings {
	/** Connect and read timeouts of the token requests. */
	public static final RequestTuner TIMEOUT_CONFIG = new RequestTuner(30, 30, TimeUnit.SECONDS);
}
