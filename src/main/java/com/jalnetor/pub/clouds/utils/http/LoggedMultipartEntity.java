/*
 * A multipart entity that logs its construction and describes every added part through
 * HttpFactory.log. String parts are read back in full and logged with their text. Other bodies are
 * summarized by class name, charset, length, filename and MIME type. The no-argument constructor
 * logs nothing.
 */
package com.jalnetor.pub.clouds.utils.http;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;

import my.apache.http.entity.mime.FormBodyPart;
import my.apache.http.entity.mime.HttpMultipartMode;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.entity.mime.content.ContentBody;
import my.apache.http.entity.mime.content.StringBody;

public class LoggedMultipartEntity extends MultipartEntity {

	public LoggedMultipartEntity() {
	}

	public LoggedMultipartEntity(HttpMultipartMode mode) {
		super(mode);
		HttpFactory.log("new MultipartEntity: %s", mode);
	}

	public LoggedMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		super(mode, boundary, charset);
		HttpFactory.log("new MultipartEntity: %s. Boundary: %s. Charset: %s", mode, boundary, charset);
	}

	@Override
	public void addPart(FormBodyPart bodyPart) {
		// The part is added before the tracking check, so it reaches the entity whether or not
		// logging is on.
		super.addPart(bodyPart);
		if (!HttpFactory.isEnableTracking())
			return;
		// Track it.
		StringBuilder sb = new StringBuilder("\"");
		String p = bodyPart.getName();
		sb.append(p); /* FormBodyPart::name. */
		sb.append(": ");
		ContentBody body = bodyPart.getBody(); /* FormBodyPart::body. */
		if (body instanceof StringBody) {
			String str = getStringValue(body);
			// An empty or missing value only produces a warning; the part stays added and the line
			// is still logged.
			if (StringUtils.isNullOrEmpty(str))
				HttpFactory.log("!!! Don't set value for entity param: %s", p);
			sb.append(str);
			sb.append("\"");
		} else {
			sb.append("{");
			sb.append(body.getClass().getSimpleName());
			sb.append("}\" ");
			sb.append(" ");
			sb.append("Charset: ");
			sb.append(body.getCharset());
			sb.append(". ContentLength: ");
			sb.append(body.getContentLength());
			sb.append(". Filename: ");
			sb.append(body.getFilename());
			sb.append(". MimeType: ");
			sb.append(body.getMimeType());
			sb.append(" (");
			sb.append(body);
			sb.append(")");
		}
		HttpFactory.log("POST %s", sb.toString());
	}

	/**
	 * StringBody
	 */
	private String getStringValue(ContentBody body) {
		StringBody stringBody = (StringBody) body;
		Reader reader = null;
		try {
			reader = stringBody.getReader();
			return readAsString(reader, stringBody.getCharset());
		} catch (IOException e) {
			Track.it(e);
			// A read failure is logged through Track and its message is logged in place of the
			// value, so the IOException does not escape addPart.
			return e.getMessage();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					Track.it(e);
				}
		}
	}

	/**
	 * StringBody::Reader
	 */
	private String readAsString(Reader reader, String charset) throws IOException {
		StringBuilder result = new StringBuilder();
		// Reads in 512-character chunks until read returns -1; a 1200-character value arrives as
		// 512, 512 and 176.
		char[] temp = new char[512];
		while (true) {
			int n = reader.read(temp);
			if (n == -1)
				break;
			result.append(temp, 0, n);
		}
		return result.toString();
	}
}
