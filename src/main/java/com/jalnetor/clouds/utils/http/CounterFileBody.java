/*
 * A multipart file part that streams its file through a CounterFileInputStream, so that upload
 * progress reaches an UploadCounter. A break request made during the upload aborts the request.
 * writeTo copies the file in 4096-byte chunks. It writes nothing once the counter's request has
 * been aborted. Both constructors that take no counter always throw RuntimeException, so every
 * usable instance carries a counter.
 */
package com.jalnetor.clouds.utils.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.apache.http.client.methods.HttpRequestBase;
import my.apache.http.entity.mime.content.FileBody;

public class CounterFileBody extends FileBody {
	private UploadCounter counter;

	private void track(String aFormatString, Object... aArgs) {
		HttpRequestFactory.logDebug(aFormatString, aArgs);
	}

	public CounterFileBody(HttpRequestBase aReq, File aFile, String aFileName, UploadCounter aCounter) {
		this(aReq, aFile, aFileName, "application/octet-stream", aCounter);
	}

	public CounterFileBody(HttpRequestBase aReq, File aFile, UploadCounter aCounter) {
		super(aFile);
		counter = aCounter;
	}

	public CounterFileBody(HttpRequestBase aReq, File aFile, String aFileName, String aMimeType, UploadCounter aCounter) {
		this(aReq, aFile, aFileName, aMimeType, null, aCounter);
	}

	public CounterFileBody(HttpRequestBase aReq, File aFile, String aFileName, String aMimeType, String aCharset, UploadCounter aCounter) {
		super(aFile, aFileName, aMimeType, aCharset);
		counter = aCounter;
	}

	public CounterFileBody(File aFile, String aFileName, String aMimeType, String aCharset) {
		super(aFile, aFileName, aMimeType, aCharset);
		throw new RuntimeException();
	}

	public CounterFileBody(File aFile, String aFileName) {
		super(aFile, aFileName);
		throw new RuntimeException();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		track("CounterFileBody (%s) - getInputStream", counter.tag);
		// A fresh counting stream is opened on each call, so progress starts again from zero for
		// every write.
		return new CounterFileInputStream(getFile(), counter);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// The abort check comes before the null check. An aborted upload therefore returns quietly
		// even when out is null.
		if (counter.isAborted())
			return;
		track("CounterFileBody (%s) - writeTo %s", counter.tag, out);
		if (out == null)
			throw new IllegalArgumentException("Output stream may not be null");
		InputStream in = getInputStream();
		try {
			byte[] tmp = new byte[4096];
			int l;
			while ((l = in.read(tmp)) != -1)
				out.write(tmp, 0, l);
			out.flush();
		} finally {
			// The file stream is closed even if a write throws.
			in.close();
		}
	}
}
