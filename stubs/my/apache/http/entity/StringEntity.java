// Stand-in for my.apache.http.entity.StringEntity: the served org.apache.http.entity.StringEntity under this name.
package my.apache.http.entity;

import java.io.UnsupportedEncodingException;

import my.apache.http.Header;
import my.apache.http.HttpEntity;
import my.apache.http.Served;

public class StringEntity extends org.apache.http.entity.StringEntity implements HttpEntity {

	public StringEntity(String string) throws UnsupportedEncodingException {
		super(string);
	}

	public StringEntity(String string, String charset) throws UnsupportedEncodingException {
		super(string, charset);
	}

	public StringEntity(String string, ContentType contentType) {
		super(string, contentType.toServed());
	}

	@Override
	public Header getContentType() {
		return Served.header(super.getContentType());
	}

	@Override
	public Header getContentEncoding() {
		return Served.header(super.getContentEncoding());
	}
}
