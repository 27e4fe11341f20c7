// Stand-in for my.javax.activation.DataHandler (repackaged JavaBeans Activation): the served javax.activation DataHandler under this name.
package my.javax.activation;

import java.net.URL;

import javax.activation.DataSource;

public class DataHandler extends javax.activation.DataHandler {

	public DataHandler(DataSource ds) {
		super(ds);
	}

	public DataHandler(URL url) {
		super(url);
	}

	public DataHandler(URL url, final String contentType) {
		super(new javax.activation.URLDataSource(url) {
			@Override
			public String getContentType() {
				return contentType;
			}
		});
	}

	public DataHandler(Object obj, String mimeType) {
		super(obj, mimeType);
	}
}
