/*
 * MultipartEntity that records each part as it is added, logging a one-line summary and keeping a
 * name-to-value map for later inspection. String parts are read back in full through their reader
 * so the log shows the text; other bodies are described by class, charset, length, filename and
 * MIME type. Construction with a mode, or with a boundary and charset, also logs those settings.
 */
package com.jalnetor.clouds.utils.http;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.TreeMap;

import my.apache.http.entity.mime.FormBodyPart;
import my.apache.http.entity.mime.HttpMultipartMode;
import my.apache.http.entity.mime.MultipartEntity;
import my.apache.http.entity.mime.content.ContentBody;
import my.apache.http.entity.mime.content.StringBody;

public class TrackedMultipartEntity extends MultipartEntity {

	/**
	 * Created lazily on the first addPart, so getParts returns null before any part is added;
	 * entries are sorted by name, and a repeated name keeps only the last value.
	 */
	private TreeMap<String, String> parts;

	public TrackedMultipartEntity() {
	}

	/**
	 * Only called for StringBody parts, which is what makes the unchecked cast hold; on an
	 * IOException the error is traced and its message is used as the value.
	 */
	private String getStringValue(ContentBody body) {
		final StringBody strBody = AppUtils.castUnchecked(body);
		Reader reader = null;
		String string;
		try {
			reader = strBody.getReader();
			string = readAsString(reader, strBody.getCharset());
		} catch (IOException e) {
			Track.it(e);
			string = e.getMessage();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					Track.it(e);
				}
		}
		return string;
	}

	private String readAsString(Reader reader, String charset) throws IOException {
		final StringBuilder sb = new StringBuilder();
		final char[] cc = new char[512];
		// Reads up to 512 chars at a time until read returns -1, so text of any length is
		// collected.
		for (;;) {
			int k = reader.read(cc);
			if (k == -1)
				break;
			sb.append(cc, 0, k);
		}
		return sb.toString();
	}

	public TreeMap<String, String> getParts() {
		return parts;
	}

	@Override
	public void addPart(FormBodyPart bodyPart) {
		super.addPart(bodyPart);
		final StringBuilder sb = new StringBuilder();
		sb.append("\"");
		final String name = bodyPart.getName();
		final StringBuilder partValue = new StringBuilder();

		sb.append(name);
		sb.append(": ");
		ContentBody body = bodyPart.getBody();
		// For example, a string part user with text bob logs POST "user: bob" and stores bob under
		// user.
		if (body instanceof StringBody) {
			final String part = getStringValue(body);
			partValue.append(part);
			sb.append(part);
			sb.append("\"");
		} else {
			partValue.append("{");
			partValue.append(body.getClass().getSimpleName());
			partValue.append("}\" ");
			partValue.append(" ");
			partValue.append("Charset: ");
			partValue.append(body.getCharset());
			partValue.append(". ");
			partValue.append("ContentLength: ");
			partValue.append(body.getContentLength());
			partValue.append(". ");
			partValue.append("Filename: ");
			partValue.append(body.getFilename());
			partValue.append(". ");
			partValue.append("MimeType: ");
			partValue.append(body.getMimeType());
			partValue.append(" (");
			partValue.append(body);
			partValue.append(")");
			sb.append(partValue);
		}

		// Lazy creation keeps entities with no parts from allocating a map.
		if (parts == null)
			parts = new TreeMap<String, String>();
		parts.put(name, partValue.toString());

		HttpRequestFactory.logDebug("POST %s", sb.toString());
	}

	public TrackedMultipartEntity(HttpMultipartMode mode) {
		super(mode);
		HttpRequestFactory.logDebug("new MultipartEntity: %s", mode);
	}

	public TrackedMultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		super(mode, boundary, charset);
		HttpRequestFactory.logDebug("new MultipartEntity: %s. Boundary: %s. Charset: %s", mode, boundary, charset);
	}
}
