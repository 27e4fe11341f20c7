package com.jalnetor.commons.utils;

import java.nio.charset.Charset;

public class Encodings {
	public static final Charset DEFAULT_CHARSET = Constants.DEFAULT_CHARSET;
}
