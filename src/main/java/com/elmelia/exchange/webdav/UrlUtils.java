/*
 * Builds and rewrites the URL strings for the WebDAV account: the server base from host, port and
 * SSL flag, item and root URLs under the account's encoded path and login name, and the reverse
 * step that cuts that prefix off again. The builders pass their paths through stripEdgeSlashes, so
 * stray or doubled slashes in the inputs collapse. encodePath and toUri percent-encode path
 * segments without encoding already-encoded ones twice.
 */
package com.elmelia.exchange.webdav;

import exchange.auth.AccountSettings;

import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlUtils {

	public static String encodePath(String path) {
		try {
			String[] parts = StringUtils.split(path, "/");
			// Index 0 is left as is; each later piece is decoded, then encoded. Example: "a b"
			// becomes "a+b", then "a%20b" after the final replace; "c%20d" decodes to "c d" and
			// also ends as "c%20d"; "1+1" is first turned into "1%2B1", so decoding keeps the plus
			// and the result is "1%2B1".
			for (int i = 1; i < parts.length; ++i) {
				String raw = parts[i];
				try {
					parts[i] = URLDecoder.decode(raw.replace("+", "%2B"), "utf-8"); // Don't encode
																	// already
																	// encoded
																	// path
				} catch (IllegalArgumentException e) {
					parts[i] = raw; // a lone '%' is kept as a literal character
				}
				parts[i] = URLEncoder.encode(parts[i], "utf-8");
			}
			return StringUtils.join(parts, "/").replace("+", "%20"); // spaces
																		// as
																		// %20
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The raw string is tried first, so encoding happens only when it is not already a valid URI.
	 */
	public static URI toUri(String path) {
		try {
			return new URI(path);
		} catch (URISyntaxException x) {
		}

		path = UrlUtils.encodePath(path);
		try {
			return new URI(path);
		} catch (URISyntaxException x) {
			throw new IllegalArgumentException(x);
		}
	}

	public static String urlEncode(String text) {
		return URLEncoder.encode(text);
	}

	public static String appendSegment(String segment, String subSegment) {
		return String.format("%s/%s", segment, urlEncode(subSegment));
	}

	// full url for folder depends on account loginName. So account is required
	// parameter to the helper:
	// Doesn't add / at the end
	public static String buildItemUrl(AccountSettings account, String folderName) {
		if (folderName == null) {
			return null;
		}
		String path = String.format("%s/%s/%s", account.getEncodedPath(), account.getLoginName(), stripEdgeSlashes(folderName));
		path = stripEdgeSlashes(path);
		return String.format("%s/%s", buildServerUrl(account), path);
	}

	public static String buildRootUrl(AccountSettings account) {
		String path = String.format("%s/%s", account.getEncodedPath(), account.getLoginName());
		path = stripEdgeSlashes(path);
		return String.format("%s/%s", buildServerUrl(account), path);
	}

	public static String collapseSlashes(String url) {
		if (url == null) {
			return null;
		}
		return url.replaceAll("/+", "/")
			.replaceAll("\\\\+", "/");
	}

	public static String trimSlashes(String url) {
		if (url == null) {
			return null;
		}
		// Slashes are removed only when one leads and one ends the string: "/a/b/" gives "a/b",
		// but "/a/b" comes back unchanged.
		return (collapseSlashes(url)).replaceAll("(^/)(.*)(/$)", "$2");
	}

	public static String buildServerUrl(AccountSettings account) {
		if (account.ssl) {
			return String.format("https://%s:%s", account.host, account.port);
		} else {
			return String.format("http://%s:%s", account.host, account.port);
		}
	}

	public static String stripEdgeSlashes(String url) {
		if (url == null) {
			return null;
		}
		// The lazy middle group lets the outer groups take every edge slash, then inner runs
		// collapse: "//a//b/" gives "a//b", then "a/b".
		url = url.replaceAll("^(/*)(.*?)(/*)$", "$2");
		url = url.replaceAll("(/+)", "/");
		return url;
	}

	public static String buildChildUrl(AccountSettings account, String parentUrl, String name) {
		String url = parentUrl + "/" + name;
		return buildItemUrl(account, url);
	}

	public static String[] buildChildUrls(AccountSettings account, String parentUrl, String[] names) {
		String[] urls = new String[names.length];
		for (int i = 0; i < names.length; ++i) {
			String name = names[i];
			String url = buildChildUrl(account, parentUrl, name);
			urls[i] = url;
		}
		return urls;
	}

	public static String getRelativePath(AccountSettings account, String url) {
		String root = String.format("%s/%s", account.getEncodedPath(), account.getLoginName());

		String sub = url.toLowerCase();
		int i = sub.indexOf(root.toLowerCase());
		if (i < 0) {
			return stripEdgeSlashes(url);
		}

		// Skip the root and the slash after it.
		sub = url.substring(Math.min(i + root.length() + 1, url.length()));
		return stripEdgeSlashes(sub);
	}

	public static String getLastPathSegment(String path) {
		// The returned segment keeps its leading slash; path must contain a slash.
		int i = path.lastIndexOf('/');
		return path.substring(i);
	}

}
