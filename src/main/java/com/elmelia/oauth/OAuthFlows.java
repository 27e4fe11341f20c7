package com.elmelia.oauth;

/**
 * The login flows by id: they are the facades registered in OAuthFacadeRegistry.
 */
public class OAuthFlows {
	public static OAuthFlow get(int id) {
		return OAuthFacadeRegistry.getFacade(id);
	}
}
