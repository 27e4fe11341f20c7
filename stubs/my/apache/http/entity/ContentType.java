// Stand-in for my.apache.http.entity.ContentType: the served org.apache.http.entity.ContentType (a final class) wrapped.
package my.apache.http.entity;

import java.nio.charset.Charset;

public final class ContentType {
	public static final ContentType APPLICATION_JSON = new ContentType(org.apache.http.entity.ContentType.APPLICATION_JSON);
	public static final ContentType APPLICATION_OCTET_STREAM = new ContentType(org.apache.http.entity.ContentType.APPLICATION_OCTET_STREAM);
	public static final ContentType TEXT_PLAIN = new ContentType(org.apache.http.entity.ContentType.TEXT_PLAIN);
	public static final ContentType DEFAULT_TEXT = new ContentType(org.apache.http.entity.ContentType.DEFAULT_TEXT);
	public static final ContentType DEFAULT_BINARY = new ContentType(org.apache.http.entity.ContentType.DEFAULT_BINARY);

	private final org.apache.http.entity.ContentType type;

	private ContentType(org.apache.http.entity.ContentType type) {
		this.type = type;
	}

	public org.apache.http.entity.ContentType toServed() {
		return type;
	}

	public static ContentType create(String mimeType) {
		return new ContentType(org.apache.http.entity.ContentType.create(mimeType));
	}

	public static ContentType create(String mimeType, Charset charset) {
		return new ContentType(org.apache.http.entity.ContentType.create(mimeType, charset));
	}

	public static ContentType create(String mimeType, String charset) {
		return new ContentType(org.apache.http.entity.ContentType.create(mimeType, charset));
	}

	public static ContentType parse(String s) {
		return new ContentType(org.apache.http.entity.ContentType.parse(s));
	}

	public String getMimeType() {
		return type.getMimeType();
	}

	public Charset getCharset() {
		return type.getCharset();
	}

	public String getParameter(String name) {
		return type.getParameter(name);
	}

	@Override
	public String toString() {
		return type.toString();
	}
}
