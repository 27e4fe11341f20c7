// Stand-in for my.apache.http.entity.AbstractHttpEntity: the served org.apache.http.entity.AbstractHttpEntity under this name.
package my.apache.http.entity;

import my.apache.http.Header;
import my.apache.http.HttpEntity;
import my.apache.http.Served;

public abstract class AbstractHttpEntity extends org.apache.http.entity.AbstractHttpEntity implements HttpEntity {

	@Override
	public Header getContentType() {
		return Served.header(super.getContentType());
	}

	@Override
	public Header getContentEncoding() {
		return Served.header(super.getContentEncoding());
	}
}
