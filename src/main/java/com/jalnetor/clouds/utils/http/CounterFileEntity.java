/*
 * A whole-file request entity with the same counting as CounterFileBody. Its content is read
 * through a CounterFileInputStream tied to an UploadCounter. writeTo copies 4096-byte chunks
 * unless the counter's request has already been aborted.
 */
package com.jalnetor.clouds.utils.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.apache.http.entity.ContentType;
import my.apache.http.entity.FileEntity;

public class CounterFileEntity extends FileEntity {
	private UploadCounter counter;

	private void track(String aFormatString, Object... aArgs) {
		HttpRequestFactory.logDebug(aFormatString, aArgs);
	}

	public CounterFileEntity(File file, UploadCounter aCounter) {
		super(file);
		counter = aCounter;
	}

	public CounterFileEntity(File file, ContentType contentType, UploadCounter aCounter) {
		super(file, contentType);
		counter = aCounter;
	}

	@Override
	public InputStream getContent() throws IOException {
		track("CounterFileEntity (%s) - getInputStream", counter.tag);
		// Each call opens a new counting stream on the entity's file, so the progress count
		// restarts.
		return new CounterFileInputStream(file, counter);
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Here a null stream is rejected before the abort check, so it throws even for an aborted
		// upload.
		if (outstream == null)
			throw new IllegalArgumentException("Output stream may not be null");
		if (counter.isAborted())
			return;
		InputStream in = getContent();
		try {
			byte[] tmp = new byte[4096];
			int l;
			while ((l = in.read(tmp)) != -1)
				outstream.write(tmp, 0, l);
			outstream.flush();
		} finally {
			in.close();
		}
	}
}
