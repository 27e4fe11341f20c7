package com.jalnetor.commons.providers;

import java.io.File;

/**
 * The app's file-serving content provider, with its uri-to-file mapping usable without an
 * instance.
 */
public class ProxyContentProvider extends com.elmelia.ProxyContentProvider {

	/**
	 * The file a content uri of this provider serves: the uri's path.
	 */
	public static File getFile(String url) {
		return new ProxyContentProvider().urlToFile(url);
	}
}
