/*
 * Creates HTTP request objects, hosts and multipart entities. When tracking is on, it returns
 * logging subclasses for GET, POST and entities, and writes one log line for DELETE, HEAD, PUT and
 * hosts. Tracking is read on every call from the static enabledLogging flag and the Track state
 * for TrackName, so a change applies to objects created afterwards. The logging subclasses send
 * their own output back through log, which checks tracking again.
 */
package com.jalnetor.pub.clouds.utils.http;

import com.jalnetor.commons.diagnostic.Track;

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

public class HttpFactory {

	/**
	 * Master switch read by isEnableTracking; it is false by default, so nothing is logged until
	 * it is set.
	 */
	public static boolean enabledLogging;
	public static String TrackName = "Async";
	public static int ConnTimeout = -1;
	public static int SocketTimeout = -1;
	public static String UserName;

	public static HttpDelete delete(String uri) {
		if (isEnableTracking())
			Track.me(TrackName, "HTTP DELETE %s", uri);
		return new HttpDelete(uri);
	}

	public static MultipartEntity entity() {
		if (isEnableTracking())
			return new LoggedMultipartEntity();
		return new MultipartEntity();
	}

	public static MultipartEntity entity(HttpMultipartMode mode) {
		if (isEnableTracking())
			return new LoggedMultipartEntity(mode);
		return new MultipartEntity(mode);
	}

	public static MultipartEntity entity(HttpMultipartMode mode, String boundary, Charset charset) {
		if (isEnableTracking())
			return new LoggedMultipartEntity(mode, boundary, charset);
		return new MultipartEntity(mode, boundary, charset);
	}

	public static HttpGet get(String url) {
		if (isEnableTracking())
			return new LoggedHttpGet(url);
		return new HttpGet(url);
	}

	public static HttpHead head(String url) {
		if (isEnableTracking())
			Track.me(TrackName, "HTTP HEAD %s", url);
		return new HttpHead(url);
	}

	public static HttpHost host(String host) {
		return host(host, -1);
	}

	/**
	 * A port of -1, as passed by host(String), builds the host without an explicit port.
	 */
	public static HttpHost host(String host, int port) {
		if (isEnableTracking())
			Track.me(TrackName, "HTTP HOST %s (Port: %d)", host, port);
		return port == -1 ? new HttpHost(host) : new HttpHost(host, port);
	}

	/**
	 * Both the local flag and the Track channel must be enabled; either one alone keeps all
	 * logging off.
	 */
	public static boolean isEnableTracking() {
		return enabledLogging && Track.isEnabled(TrackName);
	}

	public static void log(String message, Object... args) {
		if (isEnableTracking())
			Track.me(TrackName, message, args);
	}

	public static void logHeader(String name, String value) {
		if (isEnableTracking())
			log("HEADER %s: %s", name, value);
	}

	public static void logHeader(Header header) {
		logHeader(header.getName(), header.getValue());
	}

	/**
	 * Matching is exact and case-sensitive through PU.equals, so "get", null or any other verb
	 * throws a RuntimeException whose message is the given method.
	 */
	public static HttpRequestBase newOf(String url, String method) {
		if (PU.equals(method, "GET")) {
			return get(url);
		} else if (PU.equals(method, "POST")) {
			return post(url);
		} else if (PU.equals(method, "DELETE")) {
			return delete(url);
		} else if (PU.equals(method, "HEAD")) {
			return head(url);
		} else if (PU.equals(method, "PUT")) {
			return put(url);
		}
		throw new RuntimeException(method);
	}

	public static HttpPut put(String url) {
		if (isEnableTracking())
			Track.me(TrackName, "HTTP PUT %s", url);
		return new HttpPut(url);
	}

	public static HttpPost post(String url) {
		if (isEnableTracking())
			return new LoggedHttpPost(url);
		return new HttpPost(url);
	}
}
