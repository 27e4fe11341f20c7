package exchange.auth;

import com.elmelia.UserDomain;
import com.elmelia.exchange.webdav.UrlUtils;
import com.elmelia.exchange.webdav.WebDavHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import my.apache.http.HttpResponse;
import my.apache.http.NameValuePair;
import my.apache.http.auth.AuthScope;
import my.apache.http.auth.NTCredentials;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.CookieStore;
import my.apache.http.client.entity.UrlEncodedFormEntity;
import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import my.apache.http.client.methods.HttpOptions;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.cookie.Cookie;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.message.BasicNameValuePair;
import my.apache.http.protocol.BasicHttpContext;
import my.apache.http.protocol.HttpContext;
import my.apache.http.util.EntityUtils;

import org.exjello.mail.methods.PropFindBody;
import org.exjello.mail.methods.PropFindMethod;

/**
 * Probes an Exchange WebDAV server with given account settings and records each finding in an
 * AuthReport, returning a copy of the settings that may be rewritten from a login redirect.
 * authenticate sends OPTIONS to the mailbox path with NTLM credentials, retries without NTLM on
 * 401, and on 440 posts a login form and follows its redirect with a session cookie. If the last
 * status is 200 or 302, it then sends PROPFIND for DAV:id to check the mailbox. executeRequest
 * stores each 302 Location in redirectLocation for authenticate to read, and the client's auth
 * schemes and cookie store change across calls on the same instance.
 */
public class WebDavAuthClient {
	/**
	 * Shared by every call; schemes unregistered in authenticate stay unregistered for later calls
	 * on this instance.
	 */
	private DefaultHttpClient httpClient;
	private HttpContext httpContext;
	/**
	 * Overwritten by executeRequest on every 302 and read only right after the login POST.
	 */
	private String redirectLocation;
	/**
	 * Session cookie header built after a forms-login redirect; it is assigned only on that path,
	 * so otherwise it keeps whatever an earlier call left.
	 */
	public String cookie;

	public WebDavAuthClient() {
		this(WebDavHelper.createHttpClient(), new BasicHttpContext());
	}

	public WebDavAuthClient(DefaultHttpClient httpClient, HttpContext httpContext) {
		this.httpClient = httpClient;
		this.httpContext = httpContext;
	}

	private void addFormField(List<NameValuePair> kv, String name, String value) {
		kv.add(new BasicNameValuePair(name, value));
	}

	/**
	 * Returns null unless both a sessionid and a cadata cookie exist; once both are found it
	 * clears the whole store, so later requests carry the session only through the explicit Cookie
	 * header.
	 */
	private String extractSessionCookie(DefaultHttpClient httpClient) {
		String sessionId = null;
		String cadata = null;
		CookieStore cookies = httpClient.getCookieStore();
		List<Cookie> cookieList = cookies.getCookies();
		for (Cookie cookie : cookieList) {
			String value = cookie.getValue();
			if (cookie.getName().equals("sessionid")) {
				sessionId = value.replace("(.*)sessionid=(.*)(,|;)(.*)", "$2");
			} else if (cookie.getName().equals("cadata")) {
				cadata = value.replace("(.*)cadata=\"(.*)\"(.*)", "$2");
			}
		}
		if (sessionId == null || cadata == null) {
			return null;
		}
		httpClient.getCookieStore().clear();

		return "sessionid=" + sessionId + "; cadata=" + cadata;
	}

	private int executeRequest(DefaultHttpClient httpClient, HttpRequestBase request) throws ClientProtocolException,
			IOException {
		// Sends the request within the shared context, so cookies and auth state carry over
		// between the steps of authenticate.
		HttpResponse response = httpClient.execute(request, httpContext);
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 302) {
				redirectLocation = response.getHeaders("Location")[0].getValue();
			}

			return statusCode;
		} finally {
			// Consuming the entity in finally releases the connection even when reading the status
			// throws, letting the next step reuse the client.
			EntityUtils.consume(response.getEntity());
		}

	}

	/**
	 * ISA logon expects curl and formdir fields, while the OWA and legacy forms expect
	 * destination; both target serverUrl plus settings.path and are encoded as UTF-8.
	 */
	private UrlEncodedFormEntity buildLoginForm(AccountSettings settings, String serverUrl)
			throws UnsupportedEncodingException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		if (settings.behindIsa) {
			addFormField(nameValuePairs, "curl", joinUrl(serverUrl, settings.path));
			addFormField(nameValuePairs, "flags", "0");
			addFormField(nameValuePairs, "formdir", "3");
			addFormField(nameValuePairs, "username", settings.username);
			addFormField(nameValuePairs, "password", settings.password);
		} else {
			addFormField(nameValuePairs, "destination", joinUrl(serverUrl, settings.path));
			addFormField(nameValuePairs, "flags", "0");
			addFormField(nameValuePairs, "username", settings.username);
			addFormField(nameValuePairs, "password", settings.password);
		}

		UrlEncodedFormEntity e = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
		return e;
	}

	/**
	 * Plain concatenation with no slash handling, so each path must carry its own leading slash,
	 * as the ExchangePaths constants do.
	 */
	private String joinUrl(String serverUrl, String uri) {
		return serverUrl + uri;
	}

	public AccountSettings authenticate(AccountSettings accountSettings, AuthReport authReport) {
		// Works on a copy so the caller's settings stay unchanged; redirect-derived host, port and
		// path appear only in the returned object.
		AccountSettings workingAccountSettings = accountSettings.copy();

		// Null username and password become empty strings so that the form fields and
		// NTCredentials always receive non-null values.
		if (workingAccountSettings.username == null) {
			workingAccountSettings.username = "";
		}

		if (workingAccountSettings.password == null) {
			workingAccountSettings.password = "";
		}

		String email = workingAccountSettings.email;

		if (email == null) {
			authReport.markEmailFailed();
			return workingAccountSettings;
		}

		// Needs exactly one '@', the same rule as getUserPart; on failure it returns before any
		// network request.
		String[] chunks = email.split("@");
		if (chunks.length != 2) {
			authReport.markEmailFailed();
			return workingAccountSettings;
		}

		UserDomain ud = UserDomain.parse(workingAccountSettings.username);

		String serverUrl = UrlUtils.buildServerUrl(workingAccountSettings);
		// The timeout is given in milliseconds, so the default of 10 seconds becomes 10000.
		httpClient.getParams().setParameter("http.connection.timeout",
				workingAccountSettings.timeoutSeconds * 1000);

		httpClient.getAuthSchemes().unregister("negotiate");

		// Missing user or domain parts become empty strings before the NTLM credentials are built.
		if (ud.user == null) {
			ud.user = "";
		}
		if (ud.domain == null) {
			ud.domain = "";
		}

		NTCredentials credentials = new NTCredentials(ud.user, workingAccountSettings.password, "localhost", ud.domain);
		httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, credentials);

		int statusCode;

		HttpOptions uri = new HttpOptions(joinUrl(serverUrl, workingAccountSettings.path));

		try {
			statusCode = executeRequest(httpClient, uri);
			authReport.addTrackCode(statusCode);
			// A first 401 triggers one retry with NTLM removed, so the client answers with another
			// registered scheme; a second 401 falls through to markCredentialsFailed below.
			if (statusCode == 401) {
				httpClient.getAuthSchemes().unregister("NTLM");

				statusCode = executeRequest(httpClient, uri);
				authReport.addTrackCode(statusCode);
			}
			// A plain 200 on OPTIONS proves server, path and credentials together.
			if (statusCode == 200) {
				authReport.markServerValid();
				authReport.markWebDavPathValid();
				authReport.markCredentialsValid();
			} else if (statusCode == 404) {
				authReport.markWebDavPathFailed();
			} else if (statusCode == 440) {
				// Forms-based login: post the credentials to the auth path
				UrlEncodedFormEntity urlEncodedFormEntity = buildLoginForm(workingAccountSettings, serverUrl);

				HttpEntityEnclosingRequestBase loginRequest = new HttpPost(
						joinUrl(serverUrl, workingAccountSettings.authPath));
				loginRequest.setEntity(urlEncodedFormEntity);

				statusCode = executeRequest(httpClient, loginRequest);
				authReport.addTrackCode(statusCode);
				if (statusCode == 302) {
					// Location may be relative, so it is resolved against the POST URI before its
					// scheme is checked.
					URI fullUrl = loginRequest.getURI().resolve(new URI(redirectLocation));

					String scheme = fullUrl.getScheme();
					scheme = scheme.toLowerCase();
					// With SSL requested, a redirect to plain http aborts the probe, leaving the
					// status code unset in the report.
					if (workingAccountSettings.ssl && scheme.equals("http")) {
						authReport.setNonSslRedirect(redirectLocation);
						return workingAccountSettings;
					}

					// Adopts the redirect target; java.net.URI gives port -1 when the Location has
					// no explicit port.
					workingAccountSettings.port = fullUrl.getPort();
					workingAccountSettings.host = fullUrl.getHost();
					workingAccountSettings.ssl = scheme.equals("https");
					workingAccountSettings.path = fullUrl.getPath();

					// Reuses the same OPTIONS request pointed at the redirect target, now carrying
					// the session cookie when one was found.
					uri.setURI(fullUrl);

					// A 302 from the login form counts as accepted credentials even before the
					// follow-up request succeeds.
					authReport.markCredentialsValid();

					cookie = extractSessionCookie(httpClient);
					if (cookie != null) {
						uri.addHeader("Cookie", cookie);
					}
					statusCode = executeRequest(httpClient, uri);
					authReport.addTrackCode(statusCode);
					if (statusCode == 200) {
						authReport.markServerValid();
						authReport.markWebDavPathValid();
					} else if (statusCode == 440) {
						authReport.markCredentialsFailed();
					}
				} else if (statusCode == 401) {
					authReport.markCredentialsFailed();
				} else if (statusCode == 503) {
					authReport.markLoginPathFailed();
				}
			} else if (statusCode == 403) {
				authReport.markSslFailed();
			} else if (statusCode == 401) {
				authReport.markCredentialsFailed();
			}

			// The mailbox check runs only when the last status is 200 or 302, and it sends the
			// same session cookie as the follow-up OPTIONS.
			if (statusCode == 200 || statusCode == 302) {
				PropFindMethod findMethod = new PropFindMethod(UrlUtils.buildRootUrl(workingAccountSettings));

				PropFindBody propFindBody = new PropFindBody();
				propFindBody.a("DAV:id");
				findMethod.a(propFindBody);
				if (cookie != null) {
					findMethod.addHeader("Cookie", cookie);
				}

				statusCode = executeRequest(httpClient, findMethod);
				authReport.addTrackCode(statusCode);
				if (statusCode == 207) {
					// 207 = Multi-Status
					authReport.markMailboxValid();
				} else if (statusCode == 404) {
					// 404 on the mailbox root marks the mailbox name wrong; other codes leave that
					// verdict unchecked.
					authReport.markMailboxFailed();
				}
			}

			// Records only the last request's status, so for example OPTIONS 200 followed by
			// PROPFIND 207 stores 207, which isSuccess accepts.
			authReport.setStatusCode(statusCode);
		} catch (SocketTimeoutException e) {
			authReport.markServerFailed();
		} catch (IOException e) {
			authReport.setIoError(e);
		} catch (URISyntaxException e) {
			authReport.setUriError(e);
		}

		// Always returns the working copy, including after failures, so callers check the report
		// instead.
		return workingAccountSettings;
	}
}
