package com.jalnetor.commons.utils;

import java.nio.charset.Charset;

public class CharsetConstants {
	public static final Charset DEFAULT_CHARSET = Constants.DEFAULT_CHARSET;
	public static final String DEFAULT_ENCODING = "UTF-8";
}
