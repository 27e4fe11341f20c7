/*
 * Holds the Box.com OAuth2 authorize and token endpoints and the base address of the API.
 */
package com.jalnetor.clouds.boxcom;

public class BoxComUrls {

	public static final String AUTHORIZE_URL = "https://app.box.com/api/oauth2/authorize";

	public static final String TOKEN_URL = "https://app.box.com/api/oauth2/token";

	public static final String API_BASE_URL = "https://api.box.com/2.0/";

}
