/*
 * Issues GET and POST requests through the bundled Apache HTTP client and turns a map of
 * parameters into name/value pairs. For GET the pairs are appended to the URL as a query string;
 * for POST they become a form-encoded body. Each request builds its own client via createClient,
 * so no connections are shared between calls. The stream-returning methods hand back the response
 * entity's content and leave closing it to the caller, while readText closes it itself.
 */
package com.jalnetor.utils;

import com.jalnetor.commons.ssl.TlsSocketFactory;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.CharsetConstants;
import com.jalnetor.commons.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import my.apache.http.HttpResponse;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.HttpClient;
import my.apache.http.client.entity.UrlEncodedFormEntity;
import my.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.utils.URLEncodedUtils;
import my.apache.http.conn.scheme.Scheme;
import my.apache.http.conn.scheme.SchemeRegistry;
import my.apache.http.impl.client.DefaultHttpClient;
import my.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import my.apache.http.message.BasicNameValuePair;

public class HttpUtils {

	private static String appendParams(String url, List<BasicNameValuePair> params) {
		if (AndroidUtils.isEmptyList(params)) {
			return url;
		}
		if (!url.endsWith("?") && !url.endsWith("&")) {
			url += url.indexOf('?') >= 0 ? "&" : "?";
		}
		String qs = URLEncodedUtils.format(params, CharsetConstants.DEFAULT_ENCODING);
		url += qs;
		return url;
	}

	public static String buildUrl(String url, Map<String, Object> params) {
		List<BasicNameValuePair> p = toPairs(params);
		url = appendParams(url, p);
		return url;
	}

	public static HttpClient createClient() {
		// The pool allows at most four connections in total, and https is registered on port 443
		// with TlsSocketFactory.
		ThreadSafeClientConnManager sccm = new ThreadSafeClientConnManager();
		sccm.setMaxTotal(4);
		DefaultHttpClient httpClient = new DefaultHttpClient(sccm);
		SchemeRegistry schemeRegistry = sccm.getSchemeRegistry();
		schemeRegistry.register(new Scheme("https", new TlsSocketFactory(), 443));
		return httpClient;
	}

	public static HttpGet createGet(String url, Map<String, Object> params) {
		url = buildUrl(url, params);
		return new HttpGet(url);
	}

	public static HttpResponse get(String uri) throws IOException, ClientProtocolException {
		// A GET with no parameters, so buildUrl leaves the URI as given.
		return execute2(uri, AndroidUtils.newHashMap());
	}

	public static HttpResponse execute2(String url, Map<String, Object> params) throws IOException, ClientProtocolException {
		HttpClient client = createClient();
		HttpGet request = createGet(url, params);
		return client.execute(request);
	}

	public static InputStream getStream(String uri) throws Exception {
		final HttpResponse response = get(uri);
		return getContentStream(response);
	}

	public static InputStream getStreamWithParams(String url, Map<String, Object> params) throws Exception {
		HttpResponse response = execute2(url, params);
		return getContentStream(response);
	}

	public static InputStream getContentStream(HttpResponse response) throws IOException {
		return response.getEntity().getContent();
	}

	public static String readText(HttpResponse response, String encoding) throws IOException {
		InputStream is = getContentStream(response);
		try {
			// The stream is closed in finally, whether reading succeeds or throws.
			return StreamUtils.readStreamText(is, encoding);
		} finally {
			is.close();
		}
	}

	public static HttpResponse post(String url, Map<String, Object> params) throws Exception {
		HttpClient httpClient = createClient();
		HttpEntityEnclosingRequestBase httpPost = new HttpPost(url);
		List<BasicNameValuePair> list = toPairs(params);
		// As in buildUrl, the default charset constant is used for encoding.
		httpPost.setEntity(new UrlEncodedFormEntity(list, CharsetConstants.DEFAULT_ENCODING));
		return httpClient.execute(httpPost);
	}

	public static InputStream postForStream(String url, Map<String, Object> params) throws Exception {
		HttpResponse response = post(url, params);
		return getContentStream(response);
	}

	/**
	 * Pair order follows the map's key iteration order, and toParamValue turns each value into
	 * text. A null map throws NullPointerException at keySet.
	 */
	public static List<BasicNameValuePair> toPairs(Map<String, Object> params) {
		List<BasicNameValuePair> pairs = AndroidUtils.newArrayList();
		for (String key : params.keySet()) {
			Object value = params.get(key);
			String param = toParamValue(value);
			pairs.add(new BasicNameValuePair(key, param));
		}
		return pairs;
	}

	private static String toParamValue(Object value) {
		return AndroidUtils.toStringOrNull(value);
	}

}
