// Stand-in for my.apache.http.entity.mime.content.FileBody: the served org.apache.http.entity.mime.content.FileBody under this name.
package my.apache.http.entity.mime.content;

import java.io.File;

import org.apache.http.entity.ContentType;

public class FileBody extends org.apache.http.entity.mime.content.FileBody implements ContentBody {

	public FileBody(File file) {
		super(file);
	}

	public FileBody(File file, String mimeType) {
		super(file, ContentType.create(mimeType));
	}

	public FileBody(File file, String mimeType, String charset) {
		super(file, ContentType.create(mimeType, charset));
	}

	public FileBody(File file, String filename, String mimeType, String charset) {
		super(file, ContentType.create(mimeType, charset), filename);
	}
}
