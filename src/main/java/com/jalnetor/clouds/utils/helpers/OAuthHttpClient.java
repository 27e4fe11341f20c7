/*
 * Keeps one OAuthHttpClient per BaseCloud. Each owns an HTTP client built with that cloud's user
 * agent and puts Bearer authorization headers on requests. refreshAndExecute posts the stored
 * refresh token to the cloud's refresh URL, updates the account from the reply, then runs the
 * original request again. If the reply can't be parsed as a token, clouds that don't use web login
 * try a background login with the saved username and password before giving up. The new account is
 * set on the cloud and also written through its preference.
 */
package com.jalnetor.clouds.utils.helpers;

import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.clouds.utils.http.HttpEntityHelper;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.IOException;
import java.util.Map;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.impl.client.DefaultHttpClient;

import accounts.CloudAccount;
import accounts.Credentials;
import app.auth.AuthToken;

public class OAuthHttpClient {
	protected final DefaultHttpClient httpClient;
	protected BaseCloud account;
	protected String accessToken, authorizationHeader;
	/**
	 * Keyed by BaseCloud instance and filled on first request. Nothing here ever removes an entry.
	 */
	private static Map<BaseCloud, OAuthHttpClient> instanceCache;

	public static OAuthHttpClient forAccount(BaseCloud aCloud) {
		if (instanceCache == null)
			instanceCache = AndroidUtils.newHashMap();
		OAuthHttpClient result = instanceCache.get(aCloud);
		if (result == null) {
			result = new OAuthHttpClient(aCloud);
			instanceCache.put(aCloud, result);
		}
		return result;
	}

	protected OAuthHttpClient(BaseCloud aCloud) {
		super();
		account = aCloud;
		httpClient = HttpClientHelper.createHttpClient(aCloud.getUserAgent());
	}

	/**
	 * The header string is rebuilt only when the token differs from the cached one; for example,
	 * "abc" gives "Bearer abc". Every call returns the same DefaultHttpClient, which callers then
	 * use to execute the request.
	 */
	public DefaultHttpClient authorize(HttpRequestBase aReq, String aAToken) {
		if (!StringUtils.equals(accessToken, aAToken)) {
			accessToken = aAToken;
			authorizationHeader = String.format("Bearer %s", accessToken);
		}
		aReq.setHeader("Authorization", authorizationHeader);
		return httpClient;
	}

	public HttpResponse refreshAndExecute(BaseCloud aCloud, CloudAccount aAccount, HttpRequestBase aRequest) throws IOException, CloudException {
		// Refresh code.
		HttpEntityEnclosingRequestBase refresh = HttpRequestFactory.newPostForUrl(aCloud.getRefreshTokenUrl());
		// Sends a multipart refresh_token grant with the cloud's API key and secret.
		MultipartEntity entity = HttpRequestFactory.newMultipart();
		HttpEntityHelper.addStringBody(entity, "refresh_token", aAccount.refreshToken);
		HttpEntityHelper.addStringBody(entity, "client_id", aCloud.getApiKey());
		HttpEntityHelper.addStringBody(entity, "client_secret", aCloud.getApiSecret());
		HttpEntityHelper.addStringBody(entity, "grant_type", "refresh_token");
		refresh.setEntity(entity);
		HttpResponse resp = HttpClientHelper.executeRequest(aCloud, refresh, true);
		updateAccountFromResponse(resp, aCloud, aAccount);
		// Retry.
		return HttpClientHelper.execute(aCloud, aRequest);
	}

	private void updateAccountFromResponse(HttpResponse aResp, BaseCloud aCloud, CloudAccount aAccount) throws IOException, AuthorizationFailedException {
		String response = HttpEntityHelper.readString(aResp);
		AuthToken aToken;
		try {
			aToken = new AuthToken(response);
		} catch (AuthorizationFailedException e) {
			// Web-login clouds rethrow at once. Other clouds first try cloud.login with the stored
			// credentials.
			if (aCloud.isWebLogin())
				throw e;
			// Попробуем перелогиниться в фоновом режиме.
			try {
				Track.me(aCloud.getTrackName(), "Refresh token is expired. Try relogin in background: %s", aAccount);
				BaseCloud cloud = aCloud;
				Credentials cred = new Credentials(aAccount.username, aAccount.password);
				CloudAccount account = cloud.login(cred);
				Track.me(aCloud.getTrackName(), "Updated account: %s", account);
				aCloud.setAccount(account);
				aCloud.getPreference().writeAccount(account);
				// A successful relogin replaces the account and skips the token-update path below.
				// If the relogin fails, that failure is logged and the original
				// AuthorizationFailedException is rethrown.
				return;
			} catch (Throwable aE) {
				Track.it(aE);
			}
			throw e;
		}
		Track.me(aCloud.getTrackName(), "Refresh token: %s", aToken);
		// Works on a clone, so the caller's aAccount is not changed. The old refresh token is kept
		// when the reply has none.
		CloudAccount account = aAccount.clone();
		account.token = aToken.accessToken;
		String refreshToken = aToken.refreshToken;
		if (refreshToken != null)
			account.refreshToken = refreshToken;
		aCloud.setAccount(account);
		aCloud.getPreference().writeAccount(account);
	}
}
