/*
 * String constants for HTTP method names.
 */
package com.jalnetor.clouds.utils.http;

public class HttpMethods {
	public static final String GET = "GET";
	public static final String POST = "POST";
	public static final String DELETE = "DELETE";
	public static final String HEAD = "HEAD";
	public static final String PUT = "PUT";
}
