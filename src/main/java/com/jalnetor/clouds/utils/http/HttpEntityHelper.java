package com.jalnetor.clouds.utils.http;

import java.io.IOException;
import java.nio.charset.Charset;

import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.entity.mime.content.StringBody;
import my.apache.http.util.EntityUtils;

public class HttpEntityHelper {

	/** Adds a UTF-8 text field; a null value is left out. */
	public static void addStringBody(MultipartEntity entity, String name, String value) throws IOException {
		if (value == null) {
			return;
		}
		entity.addPart(name, new StringBody(value, Charset.forName("UTF-8")));
	}

	/** The response body as text; an empty body gives "". */
	public static String readString(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return "";
		}
		return EntityUtils.toString(entity, "UTF-8");
	}
}
