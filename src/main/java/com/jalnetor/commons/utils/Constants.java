package com.jalnetor.commons.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Constants {
	/**
	 * Text files the app writes and reads itself are UTF-8.
	 */
	public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}
