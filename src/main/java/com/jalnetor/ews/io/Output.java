/*
 * Output stream that keeps the first 512 KB in a byte array. On the first byte beyond that, it
 * creates a temporary file, copies the full array into it and writes every later byte there.
 * getBuffer, getSize and getFile expose this state to Input.
 */
package com.jalnetor.ews.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class Output extends OutputStream {
	private static final int KB = 1024;
	private byte[] _buffer = new byte[ 512 * KB ];
	private int _it;
	private File _file;
	private FileOutputStream _fos;

	@Override
	public void write( int b ) throws IOException {
		cache( b );
	}

	private void cache( int b ) throws IOException {
		if (_it < _buffer.length) {
			_buffer[ _it++ ] = (byte) b;
		} else {
			OutputStream fos = getFos();
			fos.write( b );
		}
	}

	private OutputStream getFos() throws IOException {
		if (_fos == null) {
			// Also registered for deletion at JVM exit, in case consumeContent never runs.
			_file = File.createTempFile( "xxx.", null );
			_file.deleteOnExit();
			_fos = new FileOutputStream( _file );
			_fos.write( _buffer );
		}

		return _fos;
	}

	@Override
	public void close() throws IOException {
		if (_fos != null) {
			_fos.close();
		}
	}

	public byte[] getBuffer() {
		return _buffer;
	}

	public File getFile() {
		return _file;
	}

	public int getSize() {
		return _it;
	}
}
