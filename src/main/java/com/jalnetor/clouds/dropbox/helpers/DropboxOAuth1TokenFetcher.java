package com.jalnetor.clouds.dropbox.helpers;

import android.util.Base64;

import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.clouds.utils.http.HttpEntityHelper;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;

import java.io.IOException;

import my.apache.http.HttpResponse;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.StringEntity;
import my.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanges an old OAuth 1 token and secret for a v2 access token, signed with the app's key.
 */
public class DropboxOAuth1TokenFetcher {

	public String fetchAccessToken(String token, String tokenSecret, String appKey, String appSecret) throws ServerException,
			ClientProtocolException, IOException, JSONException {
		HttpPost post = HttpRequestFactory.newPostForUrl(DropboxConfig.OAUTH1_UPGRADE_URL);
		String basic = Base64.encodeToString((appKey + ":" + appSecret).getBytes("UTF-8"), Base64.NO_WRAP);
		post.setHeader("Authorization", "Basic " + basic);
		post.setHeader("Content-Type", "application/json");
		JSONObject body = new JSONObject();
		body.put("oauth1_token", token);
		body.put("oauth1_token_secret", tokenSecret);
		post.setEntity(new StringEntity(body.toString(), "UTF-8"));
		DefaultHttpClient client = HttpClientHelper.createHttpClient(DropboxConfig.userAgent);
		HttpResponse response = client.execute(post);
		String text = HttpEntityHelper.readString(response);
		int status = response.getStatusLine().getStatusCode();
		if (status >= 400) {
			throw new ServerException(status, null, text);
		}
		return new JSONObject(text).getString("oauth2_token");
	}
}
