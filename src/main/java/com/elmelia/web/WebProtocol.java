/*
 * Sends form-encoded HTTP POST requests for bug reports, provider-settings lookups and reports of
 * working settings. Each public method builds name/value parameters, resolves its endpoint path
 * through KnownUrls, and hands both to post. That method opens a fresh client, runs the request
 * and buffers the response before shutting the client down. Only the settings lookup reads the
 * response body.
 */
package com.elmelia.web;

import com.elmelia.KnownUrls;
import com.elmelia.Timeouts;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.SettingsPair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

public class WebProtocol implements IWebProtocol {

	@Override
	public void submitError(String version, String bugReport)
			throws ClientProtocolException, IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("report", bugReport));
		post(getUrl("/bugs/submit"), params);
	}

	@Override
	public String getProviderSettings(String version, String domain)
			throws ClientProtocolException, IOException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", version));
		params.add(new BasicNameValuePair("domain", domain));
		HttpResponse resp = post(getUrl("/settings/find"), params);

		ByteArrayOutputStream content = new ByteArrayOutputStream();
		HttpEntity entity = resp.getEntity();
		// This works after post has shut the client down only because post already buffered the
		// entity in memory.
		entity.writeTo(content);

		// The body is always decoded as UTF-8, whatever charset the response declares.
		return new String(content.toByteArray(), "utf-8");
	}

	@Override
	public void submitSuccessfulSettings(String domain, SettingsPair settings)
			throws ClientProtocolException, IOException {
		// Incoming is sent before outgoing, and a failure on the first propagates, so the second
		// is then never sent.
		submitSuccessfulSettings(domain, settings.incoming);
		submitSuccessfulSettings(domain, settings.outgoing);
	}

	@Override
	public void submitSuccessfulSettings(String domain,
			ProviderSettings settings) throws ClientProtocolException,
			IOException {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("domain", domain));
		params.add(new BasicNameValuePair("protocol", settings.protocol));
		params.add(new BasicNameValuePair("host", settings.host));
		// Concatenating with the empty string gives each value's text form, e.g. a port of 993
		// becomes "993".
		params.add(new BasicNameValuePair("port", "" + settings.port));
		params.add(new BasicNameValuePair("ssl", "" + settings.ssl));
		params.add(new BasicNameValuePair("keep_alive", ""
				+ settings.keepAlive));

		// When there is no template, the username_template field is left out entirely rather than
		// sent empty.
		if (settings.loginTemplate != null) {
			params.add(new BasicNameValuePair("username_template",
					settings.loginTemplate));
		}

		post(getUrl("/settings/add"), params);
	}

	private HttpResponse post(String url, List<NameValuePair> params)
			throws ClientProtocolException, IOException {
		// Each call gets its own client, so no connection state is shared between requests.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

		httpclient.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT,
				Timeouts.connectionTimeout);

		try {
			HttpResponse resp = httpclient.execute(httppost);
			HttpEntity entity = resp.getEntity();
			if (entity != null) {
				// Buffering reads the body before the finally block closes the connection, which
				// would otherwise leave the stream unreadable.
				resp.setEntity(new BufferedHttpEntity(entity));
			}
			return resp;
		} finally {
			// This runs on success and on failure, so connections are released even when execute
			// throws.
			httpclient.getConnectionManager().shutdown();
		}
	}

	private String getUrl(String path) {
		return KnownUrls.getUrl(path);
	}
}
