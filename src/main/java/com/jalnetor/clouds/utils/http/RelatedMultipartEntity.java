/*
 * Multipart body whose content type is multipart/related rather than the parent's type, while
 * keeping the tracked part logging.
 */
package com.jalnetor.clouds.utils.http;

import java.nio.charset.Charset;

public class RelatedMultipartEntity extends TrackedMultipartEntity {

	@Override
	protected String generateContentType(String _boundary, Charset charset) {
		final StringBuilder buffer = new StringBuilder();
		buffer.append("multipart/related; boundary=");
		buffer.append(_boundary);
		if (charset != null) {
			buffer.append("; charset=");
			buffer.append(charset.name());
		}
		return buffer.toString();
	}
}
