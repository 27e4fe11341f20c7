// Stand-in for my.apache.http.entity.BufferedHttpEntity: the served org.apache.http.entity.BufferedHttpEntity under this name.
package my.apache.http.entity;

import java.io.IOException;

import my.apache.http.Header;
import my.apache.http.HttpEntity;
import my.apache.http.Served;

public class BufferedHttpEntity extends org.apache.http.entity.BufferedHttpEntity implements HttpEntity {

	public BufferedHttpEntity(HttpEntity entity) throws IOException {
		super(entity);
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
