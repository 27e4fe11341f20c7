/*
 * Contract for opening an InputStream from a URL string; any failure surfaces as Exception.
 */
package com.elmelia;

import java.io.InputStream;

public interface IHttpUtility {
	InputStream getUrlStream(String url) throws Exception;
}
