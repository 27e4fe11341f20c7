/*
 * Static helpers for WebView cleanup and URL handling. clearCache wipes a WebView's history, form
 * data, cache and SSL choices, sends it to a blank page, then deletes the files under the app
 * cache directory. clearCookies removes all cookies and syncs the removal. The other helpers
 * decode URLs as UTF-8, take the text after the last dot as an extension, and map that extension
 * to a MIME type. extractBetween pulls out the text between two markers and can move a caller-held
 * cursor so that repeated calls walk through the source.
 */
package com.jalnetor.clouds.utils.commons;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.jalnetor.commons.diagnostic.Track;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import my.apache.http.Consts;
import holders.Holder;

public class WebUtils {
	public static final void clearCache(Context aContext, WebView aWebView) {
		Track.me("Dev", "WebUtils::clearCache");
		aWebView.clearHistory();
		aWebView.clearFormData();
		aWebView.clearCache(true);
		aWebView.clearSslPreferences();
		aWebView.loadUrl("about:blank");
		int deleted = deleteCacheFiles(aContext.getCacheDir());
		Track.me("Dev", "Total deleted files: %d", deleted);
	}

	/**
	 * Walks depth-first: a subdirectory is emptied before delete is tried on it, because
	 * File.delete fails on a non-empty directory. The count includes deleted directories as well
	 * as files. Any exception ends the walk, and the count reached so far is returned.
	 */
	private static final int deleteCacheFiles(File aWhere) {
		int deleted = 0;
		if (aWhere == null || !aWhere.isDirectory())
			return deleted;
		try {
			File[] files = aWhere.listFiles();
			if (files == null)
				return deleted;
			int n = files.length;
			for (int i = 0; i < n; i++) {
				File file = files[i];
				if (file.isDirectory())
					deleted += deleteCacheFiles(file);
				if (file.delete())
					deleted++;
			}
		} catch (Exception e) {
			Track.it("Failed to clean the cache, error %s", e.getMessage());
		}
		return deleted;
	}

	/**
	 * createInstance must run before sync. sync pushes the removal through to cookie storage.
	 */
	public static final void clearCookies(Context aContext) {
		CookieSyncManager cookieSyncManager;
		cookieSyncManager = CookieSyncManager.createInstance(aContext);
		CookieManager.getInstance().removeAllCookie();
		cookieSyncManager.sync();
	}

	public static String urlDecode(String aUrl) {
		if (aUrl == null)
			return null;
		try {
			// UTF-8 is a charset every Java runtime must support, so the checked exception is
			// wrapped rather than declared.
			return URLDecoder.decode(aUrl, Consts.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static final String getFileExtension(String aUrl) {
		// Splits at the last dot in the whole string, so "a/f.tar.gz" gives "gz".
		int pointIndex = aUrl.lastIndexOf(".");
		if (pointIndex == -1)
			return null;
		return aUrl.substring(pointIndex + 1);
	}

	public static final String getMimeType(String aExtension) {
		if (aExtension == null)
			return null;
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		// Tries the extension as given, then lower case, then upper case. After that it falls back
		// to ConnectionPolicies. The result is null if none of these match.
		String type = mime.getMimeTypeFromExtension(aExtension);
		if (type == null)
			type = mime.getMimeTypeFromExtension(aExtension.toLowerCase());
		if (type == null)
			type = mime.getMimeTypeFromExtension(aExtension.toUpperCase());
		if (type == null)
			type = ConnectionPolicies.getInstance().getMimeTypeForExtension(aExtension);
		return type;
	}

	public static final String getMimeTypeFromUrl(String aUrl) {
		String extension;
		extension = getFileExtension(aUrl);
		return getMimeType(extension);
	}

	public static String extractBetween(String aSources, String aStart, String aEnd, Holder<Integer> aStartPos) {
		if (aSources == null)
			return null;
		// On success the cursor moves to the index of the end marker. With "[a][b]", "[" and "]",
		// the first call returns "a" and sets the cursor to 2. The next call finds "[" at 3,
		// returns "b" and sets the cursor to 5. On a miss the cursor is left unchanged.
		int pos = aStartPos == null ? 0 : aStartPos.value;
		int startPos = aSources.indexOf(aStart, pos);
		if (startPos == -1)
			return null;
		int jsonStartPos = startPos + aStart.length();
		int jsonEndPos = aSources.indexOf(aEnd, jsonStartPos);
		if (jsonEndPos == -1)
			return null;
		if (aStartPos != null)
			aStartPos.value = jsonEndPos;
		return aSources.substring(jsonStartPos, jsonEndPos);
	}
}
