/*
 * Builds Apache HTTP request, host and multipart objects and switches debug tracing on for them.
 * When logging is enabled at creation time, GET, POST and multipart builders return Tracked
 * subclasses that keep logging headers, URIs and parts, while DELETE, HEAD, PUT and host builders
 * only log one line when made. The same gate, isLogEnabled, backs logDebug, which the Tracked
 * classes and DelegatingWebViewClient call, so all their output shares one switch and one tag. The
 * choice is fixed per object: turning logging on later does not make an existing plain request
 * traced.
 */
package com.jalnetor.clouds.utils.http;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.clouds.utils.http.PU;

import java.nio.charset.Charset;

import my.apache.http.Header;
import my.apache.http.HttpHost;
import my.apache.http.client.methods.HttpDelete;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.methods.HttpHead;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpPut;
import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.mime.HttpMultipartMode;
import my.apache.http.entity.mime.MultipartEntity;

public class HttpRequestFactory {

	/**
	 * Besides tagging log lines, this is the key passed to Track.isEnabled, so changing it changes
	 * which Track switch governs output.
	 */
	public static String tag = "Http";
	/**
	 * Defaults to false, so nothing is logged until a caller sets it, whatever the Track settings.
	 */
	public static boolean enabled;
	public static String charsetName;
	public static int portDefault = -1;
	public static int countDefault = -1;

	public static HttpDelete newDelete() {
		if (isLogEnabled()) {
			Track.me(tag, "HTTP DELETE");
		}
		return new HttpDelete();
	}

	public static HttpDelete newDeleteForUrl(String url) {
		if (isLogEnabled()) {
			Track.me(tag, "HTTP DELETE %s", url);
		}
		return new HttpDelete(url);
	}

	public static MultipartEntity newMultipart() {
		if (isLogEnabled()) {
			return new TrackedMultipartEntity();
		}
		return new MultipartEntity();
	}

	public static MultipartEntity newMultipartWithMode(HttpMultipartMode mode) {
		if (isLogEnabled()) {
			return new TrackedMultipartEntity(mode);
		}
		return new MultipartEntity(mode);
	}

	public static MultipartEntity newMultipartWithBoundary(HttpMultipartMode mode, String boundary, Charset charset) {
		if (isLogEnabled()) {
			return new TrackedMultipartEntity(mode, boundary, charset);
		}
		return new MultipartEntity(mode, boundary, charset);
	}

	public static HttpGet newGet() {
		if (isLogEnabled()) {
			return new TrackedHttpGet();
		}
		return new HttpGet();
	}

	public static HttpGet newGetForUrl(String url) {
		if (isLogEnabled()) {
			return new TrackedHttpGet(url);
		}
		return new HttpGet(url);
	}

	public static HttpHead newHead() {
		if (isLogEnabled()) {
			Track.me(tag, "HTTP HEAD");
		}
		return new HttpHead();
	}

	public static HttpHead newHeadForUrl(String url) {
		if (isLogEnabled()) {
			Track.me(tag, "HTTP HEAD %s", url);
		}
		return new HttpHead(url);
	}

	public static HttpHost newHost(String host) {
		// Passes -1 as the no-port marker, so newHostWithPort builds the single-argument HttpHost.
		return newHostWithPort(host, -1);
	}

	public static HttpHost newHostWithPort(String host, int port) {
		if (isLogEnabled()) {
			Track.me(tag, "HTTP HOST %s (Port: %d)", host, port);
		}
		// Any value other than -1, including 0, is handed to HttpHost as an explicit port.
		return port == -1 ? new HttpHost(host) : new HttpHost(host, port);
	}

	public static boolean isLogEnabled() {
		// Both checks must pass: enabled alone logs nothing if Track has this tag turned off.
		return enabled && Track.isEnabled(tag);
	}

	public static void logDebug(String format, Object... params) {
		if (isLogEnabled()) {
			Track.me(tag, format, params);
		}
	}

	public static void logHeaderValue(String name, String value) {
		if (isLogEnabled()) {
			logDebug("HEADER %s: %s", name, value);
		}
	}

	public static void logHeader(Header header) {
		logHeaderValue(header.getName(), header.getValue());
	}

	/**
	 * Maps a method name to a fresh request with no URI; only GET, POST, DELETE, HEAD and PUT are
	 * known, and any other name throws a RuntimeException whose message is that name.
	 */
	public static HttpRequestBase createRequest(String method) {
		if (PU.equals(method, "GET"))
			return newGet();
		if (PU.equals(method, "POST"))
			return newPost();
		if (PU.equals(method, "DELETE"))
			return newDelete();
		if (PU.equals(method, "HEAD"))
			return newHead();
		if (PU.equals(method, "PUT"))
			return newPut();
		throw new RuntimeException(method);
	}

	/**
	 * Same mapping as createRequest, but each request is built with url, so the URL is logged or
	 * tracked at creation.
	 */
	public static HttpRequestBase createRequestForUrl(String url, String method) {
		if (PU.equals(method, "GET"))
			return newGetForUrl(url);
		if (PU.equals(method, "POST"))
			return newPostForUrl(url);
		if (PU.equals(method, "DELETE"))
			return newDeleteForUrl(url);
		if (PU.equals(method, "HEAD"))
			return newHeadForUrl(url);
		if (PU.equals(method, "PUT"))
			return newPutForUrl(url);
		throw new RuntimeException(method);
	}

	public static HttpPost newPost() {
		if (isLogEnabled()) {
			return new TrackedHttpPost();
		}
		return new HttpPost();
	}

	public static HttpPost newPostForUrl(String url) {
		if (isLogEnabled()) {
			return new TrackedHttpPost(url);
		}
		return new HttpPost(url);
	}

	public static HttpPut newPut() {
		if (isLogEnabled()) {
			Track.me(tag, "HTTP PUT");
		}
		return new HttpPut();
	}

	public static HttpPut newPutForUrl(String url) {
		if (isLogEnabled()) {
			Track.me(tag, "HTTP PUT %s", url);
		}
		return new HttpPut(url);
	}
}
