/*
 * Sends bug reports and usage statistics to the report server as UTF-8 URL-encoded form POSTs.
 * Each public call builds a name/value list and an endpoint URL from ServerConfig.BASE_URL. It
 * then goes through post, which creates a fresh HTTP client with its own one-connection pool and
 * an https scheme on port 443, and sets a 30-second connect timeout. post executes the request,
 * buffers the response body and shuts the pool down. No client or connection is kept between
 * calls.
 */
package app.bugreport;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.NameValuePair;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.HttpClient;
import my.apache.http.client.entity.UrlEncodedFormEntity;
import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.BufferedHttpEntity;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import my.apache.http.message.BasicNameValuePair;
import my.apache.http.params.CoreConnectionPNames;

import com.jalnetor.commons.ssl.TlsSocketFactory;

public class BugReportClient {
	private static final String ENCODING = "utf-8"; 
	private static int POOL_SIZE = 1000;
	/**
	 * 1000 * 30 = 30,000 ms. It is applied only as the connection-establishment timeout, not as a
	 * timeout on reading the response.
	 */
	private static int CONNECTION_TIMEOUT_MS = 1000 * 30;

	public static DefaultHttpClient createHttpClient() {
		ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager();
		// Each client serves a single request before being shut down, so the pool never needs more
		// than this one connection.
		connManager.setMaxTotal(1);
		DefaultHttpClient httpClient = new DefaultHttpClient(connManager);

		// URLs with the https scheme and no explicit port connect to 443 through TlsSocketFactory.
		connManager.getSchemeRegistry().register(new Scheme("https", new TlsSocketFactory(), 443));

		return httpClient;
	}

	private String buildUrl(String uri) {
		return ServerConfig.BASE_URL + uri;
	}

	/**
	 * The response entity is read into memory here, so it stays readable after the client is shut down.
	 */
	private HttpResponse post(String url, List<NameValuePair> data) throws ClientProtocolException, IOException {
		HttpClient httpClient = createHttpClient();
		try {
		HttpEntityEnclosingRequestBase request = new HttpPost(url);

		// The body must be set before execute; the timeout parameter also goes onto the client
		// before the request is sent.
		setHttpEntity(data, request);
		setHttpClientParameters(httpClient);

		// A transport or protocol failure throws from here, and the finally block below still
		// shuts the pool down. An HTTP error status does not throw; it comes back as a normal
		// response.
		HttpResponse response = httpClient.execute(request);
		HttpEntity responseEntity = response.getEntity();
		if (responseEntity != null) {
			response.setEntity(new BufferedHttpEntity(responseEntity));
		}
		return response;
		} finally {
			// This runs whether execute succeeds or throws, so no connection outlives the call.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private void setHttpEntity(List<NameValuePair> data, HttpEntityEnclosingRequestBase request) throws UnsupportedEncodingException {
		// UrlEncodedFormEntity declares UnsupportedEncodingException for an unknown charset. UTF-8
		// is one every JVM must support.
		HttpEntity entity = new UrlEncodedFormEntity(data, ENCODING);
		request.setEntity(entity);
	}

	private void setHttpClientParameters(HttpClient httpClient) {
		httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMEOUT_MS);
	}

	/**
	 * The response is discarded, so only exceptions tell the caller a submission failed; a
	 * rejected status goes unnoticed.
	 */
	public void sendBugReport(String version, String report) throws ClientProtocolException, IOException {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("version", version));
		data.add(new BasicNameValuePair("report", report));

		String url = buildUrl("/bugs/submit");
		post(url, data);
	}

	public HttpResponse sendStatistic(int version, String json) throws ClientProtocolException, IOException {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		// Prepending "" turns the int into its decimal text, so 42 is sent as "42".
		data.add(new BasicNameValuePair("version", "" + version));
		data.add(new BasicNameValuePair("json", json));

		String url = buildUrl("/statistic/submit");
		HttpResponse response = post(url, data);

		return response;
	}
}
