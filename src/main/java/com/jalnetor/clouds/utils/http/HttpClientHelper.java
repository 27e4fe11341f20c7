package com.jalnetor.clouds.utils.http;

import accounts.CloudAccount;
import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ConnectionException;
import com.jalnetor.clouds.exceptions.HostException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.utils.helpers.OAuthHttpClient;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import my.apache.http.HttpResponse;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.impl.client.DefaultHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the clouds' requests: with the account's bearer token, refreshing it once when the
 * server answers 401, and turning error answers and I/O failures into cloud exceptions.
 */
public class HttpClientHelper {
	private static final Map<String, DefaultHttpClient> plainClients = new HashMap<String, DefaultHttpClient>();
	private static final ThreadLocal<Boolean> refreshing = new ThreadLocal<Boolean>();

	public static DefaultHttpClient createHttpClient(String userAgent) {
		DefaultHttpClient client = new DefaultHttpClient();
		if (userAgent != null) {
			client.getParams().setParameter("http.useragent", userAgent);
		}
		return client;
	}

	private static synchronized DefaultHttpClient getPlainClient(String userAgent) {
		DefaultHttpClient client = plainClients.get(userAgent);
		if (client == null) {
			client = createHttpClient(userAgent);
			plainClients.put(userAgent, client);
		}
		return client;
	}

	public static HttpResponse execute(BaseCloud cloud, HttpRequestBase request) throws IOException, CloudException {
		return executeRequest(cloud, request, false);
	}

	public static HttpResponse executeForResponse(BaseCloud cloud, HttpRequestBase request) throws IOException, CloudException {
		return execute(cloud, request);
	}

	public static JSONObject executeForJson(BaseCloud cloud, HttpRequestBase request) throws IOException, CloudException, JSONException {
		HttpResponse response = execute(cloud, request);
		String body = HttpEntityHelper.readString(response);
		return body.length() == 0 ? new JSONObject() : new JSONObject(body);
	}

	/**
	 * anonymous sends the request without the account's token, as the token refresh does.
	 */
	public static HttpResponse executeRequest(BaseCloud cloud, HttpRequestBase request, boolean anonymous) throws IOException,
			CloudException {
		CloudAccount account = cloud.getAccount();
		OAuthHttpClient oauth = null;
		DefaultHttpClient client;
		if (anonymous || account == null) {
			client = getPlainClient(cloud.getUserAgent());
		} else {
			oauth = OAuthHttpClient.forAccount(cloud);
			client = oauth.authorize(request, account.token);
		}
		HttpResponse response = client.execute(request);
		int status = response.getStatusLine().getStatusCode();
		if (status == 401 && oauth != null && account.refreshToken != null && refreshing.get() == null) {
			HttpEntityHelper.readString(response);
			refreshing.set(Boolean.TRUE);
			try {
				return oauth.refreshAndExecute(cloud, account, request);
			} finally {
				refreshing.remove();
			}
		}
		if (status == 401) {
			throw new AuthorizationFailedException(getReason(HttpEntityHelper.readString(response)));
		}
		if (status >= 400) {
			String body = HttpEntityHelper.readString(response);
			throw new ServerException(status, getReason(body), body);
		}
		return response;
	}

	/** The error code of a JSON error answer: "error" as text, or the code or message inside it. */
	private static String getReason(String body) {
		try {
			JSONObject json = new JSONObject(body);
			Object error = json.opt("error");
			if (error instanceof JSONObject) {
				JSONObject o = (JSONObject) error;
				return o.has("code") ? o.optString("code") : o.optString(".tag", null);
			}
			return error == null ? json.optString("error_summary", null) : error.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/** An OAuth answer carrying "error" fails the authorization, with its description as message. */
	public static void checkError(JSONObject json) throws AuthorizationFailedException {
		if (json.has("error")) {
			String description = json.optString("error_description", null);
			throw new AuthorizationFailedException(description == null ? json.optString("error") : description);
		}
	}

	/** An upload stopped through its break flag aborts the request, which ends in an interrupted read. */
	public static boolean isCanceled(Exception e) {
		if (e instanceof SocketTimeoutException) {
			return false;
		}
		return e instanceof InterruptedIOException || (e instanceof SocketException && "Socket closed".equals(e.getMessage()));
	}

	/** Always throws: cloud errors unchanged, unknown hosts and I/O failures as their cloud forms. */
	public static void handleException(Exception e) throws CloudException {
		if (e instanceof CloudException) {
			throw (CloudException) e;
		}
		if (e instanceof UnknownHostException) {
			throw new HostException(e);
		}
		if (e instanceof IOException) {
			throw new ConnectionException(e);
		}
		throw new CloudException(e);
	}
}
