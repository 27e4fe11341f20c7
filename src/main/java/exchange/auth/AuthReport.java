/*
 * Collects the outcome of one authentication probe: a verdict per aspect, the status code of each
 * request in order, the final status, a rejected non-SSL redirect and any exception. describe
 * turns these into a multi-line text report, while isSuccess judges only the final status.
 */
package exchange.auth;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import my.apache.http.HttpException;

public class AuthReport {
	public String redirectUrl;
	/**
	 * Status codes of every request in the order sent, for example 440, 302, 200, 207 for a forms
	 * login followed by a mailbox check.
	 */
	public ArrayList<Integer> trackCodes = new ArrayList<Integer>();

	public int statusCode;
	public Exception exception;
	/**
	 * Each verdict is tri-state: null means not checked, TRUE valid and FALSE invalid; the mark
	 * methods set TRUE or FALSE.
	 */
	public Boolean email;
	public Boolean credentials;
	public Boolean server;
	public Boolean webDavPath;
	public Boolean mailboxName;
	public Boolean loginPath;
	public Boolean ssl;

	public void addTrackCode(int statusCode) {
		trackCodes.add(statusCode);
	}

	/**
	 * Flags come first, then the status and track list; the redirect notice and the exception
	 * summary are appended only when set, and the exception is also passed to Track.it on every
	 * call.
	 */
	public String describe(boolean includeNulls) {
		StringBuilder sb = new StringBuilder();

		appendFlag(sb, includeNulls, "Email", email);
		appendFlag(sb, includeNulls, "Credentials", credentials);
		appendFlag(sb, includeNulls, "Server", server);
		appendFlag(sb, includeNulls, "WebDav path", webDavPath);
		appendFlag(sb, includeNulls, "Mailbox name", mailboxName);
		appendFlag(sb, includeNulls, "Login path", loginPath);
		appendFlag(sb, includeNulls, "SSL", ssl);

		sb.append("\n");
		sb.append("Status: " + statusCode);
		sb.append("\n");
		sb.append("\n");
		sb.append("Track: " + StringUtils.join(trackCodes, ", "));

		if (redirectUrl != null) {
			sb.append("You have requested SSL, but server redirected us to NON SSL url " + redirectUrl);
		}
		if (exception != null) {
			sb.append("\n");
			sb.append(ThrowableUtils.getSummary(exception));
			sb.append("\n");
			Track.it(exception);
		}

		return sb.toString();
	}

	private void appendFlag(StringBuilder sb, boolean showNulls, String label, Boolean valid) {
		// With includeNulls false, unchecked aspects are left out entirely rather than shown as
		// "--".
		if (valid == null && !showNulls) {
			return;
		}

		// Maps null to "--", TRUE to VALID and FALSE to INVALID, giving lines such as "SSL:
		// INVALID".
		String validationString = valid == null ? "--" : valid ? "VALID" : "INVALID";
		sb.append(String.format("%s: %s\n", label, validationString));
	}

	public void setIoError(IOException e) {
		exception = e;
	}

	public void setUriError(URISyntaxException e) {
		exception = e;
	}

	public void setHttpError(HttpException e) {
		exception = e;
	}

	public void markCredentialsFailed() {
		credentials = Boolean.FALSE;
	}

	public void markEmailFailed() {
		email = Boolean.FALSE;
	}

	public void markLoginPathFailed() {
		loginPath = Boolean.FALSE;
	}

	public void markMailboxFailed() {
		mailboxName = Boolean.FALSE;
	}

	public void setNonSslRedirect(String redirectLocation) {
		redirectUrl = redirectLocation;
	}

	public void markServerFailed() {
		server = Boolean.FALSE;
	}

	public void markSslFailed() {
		ssl = Boolean.FALSE;
	}

	public void markWebDavPathFailed() {
		webDavPath = Boolean.FALSE;
	}

	/**
	 * True for any 2xx final status: 207 / 100 is 2, so a successful PROPFIND counts; on a fresh
	 * report the default 0 left after a timeout or exception gives false.
	 */
	public boolean isSuccess() {
		return statusCode / 100 == 2;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setException(Exception e) {
		exception = e;
	}

	public void markCredentialsValid() {
		credentials = Boolean.TRUE;
	}

	public void markMailboxValid() {
		mailboxName = Boolean.TRUE;
	}

	public void markServerValid() {
		server = Boolean.TRUE;
	}

	public void markWebDavPathValid() {
		webDavPath = Boolean.TRUE;
	}
}
