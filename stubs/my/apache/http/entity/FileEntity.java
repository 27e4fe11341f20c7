// Stand-in for my.apache.http.entity.FileEntity: the served org.apache.http.entity.FileEntity under this name.
package my.apache.http.entity;

import java.io.File;

import my.apache.http.Header;
import my.apache.http.HttpEntity;
import my.apache.http.Served;

public class FileEntity extends org.apache.http.entity.FileEntity implements HttpEntity {

	public FileEntity(File file) {
		super(file);
	}

	public FileEntity(File file, String contentType) {
		super(file);
		setContentType(contentType);
	}

	public FileEntity(File file, ContentType contentType) {
		super(file, contentType.toServed());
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
