/*
 * HTTP entity whose body is first written through getOutputStream into an Output, which keeps up
 * to 512 KB in memory and spills the rest to a temporary file. writeTo then replays that content,
 * the length is reported as unknown, and consumeContent deletes the spill file.
 */
package com.jalnetor.ews.io;

import com.jalnetor.ews.commons.utils.XIO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.apache.http.entity.AbstractHttpEntity;

public class BufferedFileHttpEntity extends AbstractHttpEntity {
	private Output _os;

	public BufferedFileHttpEntity() {
		_os = new Output();
	}

	private void deleteFile() {
		File f = _os.getFile();
		if (f != null) {
			f.delete();
		}
	}

	@Override
	public void consumeContent() throws IOException {
		super.consumeContent();
		deleteFile();
	}

	@Override
	public InputStream getContent() throws IOException {
		throw new RuntimeException( "Not implemented" );
	}

	@Override
	public long getContentLength() {
		return -1;
	}

	public OutputStream getOutputStream() {
		return _os;
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void writeTo( OutputStream outputStream ) throws IOException {
		// A new Input on each call rereads from the start, which is what lets isRepeatable return
		// true.
		Input in = new Input( _os );
		try {
			XIO.copy( in, outputStream );
		} finally {
			in.close();
		}
	}
}
