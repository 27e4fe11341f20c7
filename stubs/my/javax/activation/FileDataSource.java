// Stand-in for my.javax.activation.FileDataSource (repackaged JavaBeans Activation): a file as a data source, with the content type given by the caller.
package my.javax.activation;

import java.io.File;

public class FileDataSource extends javax.activation.FileDataSource {
	private final String contentType;

	public FileDataSource(File file) {
		this(file, null, null);
	}

	public FileDataSource(File file, String contentType, String name) {
		super(file);
		this.contentType = contentType;
	}

	@Override
	public String getContentType() {
		return contentType != null ? contentType : super.getContentType();
	}
}
