/*
 * Sends HTTP requests for one account through a lazily created client, a shared context and, after
 * sync, a session cookie. sync authenticates with WebDavAuthClient, can replace the account
 * settings, and keeps the cookie that both execute methods then add to requests. execute returns
 * the raw response when the status is below 300. executeParsed also streams the body into a SAX
 * handler and consumes the entity in every case. shutdown2 closes the connection manager if a
 * client was made.
 */
package com.elmelia.exchange.webdav;

import com.elmelia.exceptions.HttpStatusException;

import exchange.auth.AccountSettings;
import exchange.auth.AuthReport;
import exchange.auth.WebDavAuthClient;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import my.apache.http.HttpException;
import my.apache.http.HttpResponse;
import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.protocol.BasicHttpContext;
import my.apache.http.protocol.HttpContext;
import my.apache.http.util.EntityUtils;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class WebDavClient {

	private DefaultHttpClient client;
	/**
	 * The same context is used by every request and by sync's authentication.
	 */
	private HttpContext context = new BasicHttpContext();
	private String cookie;
	private AccountSettings account;
	
	public WebDavClient(AccountSettings account) {
		this.account = account;
	}

	private DefaultHttpClient createClient() {
		DefaultHttpClient client = WebDavHelper.createHttpClient();

		// The settings hold seconds, so 30 becomes 30000 ms, used for both the read and the
		// connect timeout.
		int timeout = this.account.timeoutSeconds * 1000;
		client.getParams().setParameter("http.socket.timeout", timeout);
		client.getParams().setParameter("http.connection.timeout", timeout);

		return client;
	}

	private SAXParser createParser() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);

		// external entities are not resolved
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// the parser does not support these features
		}

		SAXParser parser;
		try {
			parser = factory.newSAXParser();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return parser;
	}

	private DefaultHttpClient getClient() {
		// The client is built once, so timeouts come from the account as it is on first use; the
		// account replaced later by sync does not change them.
		if (client == null) {
			client = createClient();
		}

		return client;
	}

	public HttpResponse execute(HttpRequestBase request) throws HttpStatusException, HttpException, IOException, SAXException {
		HttpClient client = getClient();

		if (cookie != null) {
			// addHeader appends, so sending the same request object twice gives it two Cookie
			// headers.
			request.addHeader("Cookie", cookie);
		}

		HttpResponse response = client.execute(request, context);
		int statusCode = response.getStatusLine().getStatusCode();

		// Any 3xx redirect counts as failure too; the body is consumed before throwing so the
		// connection is released.
		if (statusCode >= 300) {
			EntityUtils.consume(response.getEntity());
			throw new HttpStatusException(statusCode);
		}

		return response;
	}

	public HttpResponse executeParsed(HttpRequestBase request, DefaultHandler handler) throws HttpStatusException, HttpException, IOException, SAXException {
		HttpClient client = getClient();

		if (cookie != null) {
			request.addHeader("Cookie", cookie);
		}

		HttpResponse response = client.execute(request, context);

		try {
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode >= 300) {
				// Throwing here still runs the outer finally, which consumes the entity.
				throw new HttpStatusException(statusCode);
			}

			if (handler != null) {
				InputStream stream = response.getEntity().getContent();

				if (stream != null) {
					try {
						SAXParser parser = createParser();
						// The handler receives the events, so callers read results from the
						// handler rather than from the return value.
						parser.parse(stream, handler);
					} catch (SAXParseException e) {
						// malformed or truncated XML is ignored
					} finally {
						stream.close();
					}
				}
			}
		} finally {
			// The returned response still carries its status and headers, but its body has already
			// been read.
			EntityUtils.consume(response.getEntity());
		}

		return response;
	}

	public AccountSettings getAccount() {
		return account;
	}

	public void sync() {
		DefaultHttpClient client = getClient();

		WebDavAuthClient authClient = new WebDavAuthClient(client, context);
		AuthReport report = new AuthReport();
		// The account returned by authentication replaces the stored one.
		account = authClient.authenticate(account, report);
		
		if (!report.isSuccess()) {
			if (report.exception != null) {
				throw new RuntimeException(report.exception);
			} else {
				// When no exception is reported, only the status code describes the failure.
				throw new RuntimeException("Status: " + report.statusCode);
			}
		} else {
			// The cookie is set only on success, so a failed sync throws and leaves any earlier
			// cookie in place.
			cookie = authClient.cookie;
		}
	}

	public void shutdown2() {
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
	}
}
