// Stand-in for my.apache.http.entity.mime.MultipartEntity: the served org.apache.http.entity.mime.MultipartEntity under this name.
package my.apache.http.entity.mime;

import java.nio.charset.Charset;

import my.apache.http.Header;
import my.apache.http.HttpEntity;
import my.apache.http.Served;
import my.apache.http.entity.mime.content.ContentBody;

@SuppressWarnings("deprecation")
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity implements HttpEntity {

	public MultipartEntity() {
	}

	public MultipartEntity(HttpMultipartMode mode) {
		super(mode == null ? null : mode.served);
	}

	public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		super(mode == null ? null : mode.served, boundary, charset);
	}

	public void addPart(FormBodyPart bodyPart) {
		super.addPart(bodyPart);
	}

	public void addPart(String name, ContentBody contentBody) {
		addPart(new FormBodyPart(name, contentBody));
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
