/*
 * Reads back what an Output wrote. It reads from the temporary file when one exists, because that
 * file holds the whole buffer plus every later byte; otherwise it reads the first getSize() bytes
 * of the in-memory buffer.
 */
package com.jalnetor.ews.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class Input extends InputStream {
	private int _position;
	private byte[] _buffer;
	private int _it;
	private File _file;
	private FileInputStream _fis;

	public Input( Output os ) throws FileNotFoundException {
		_buffer = os.getBuffer();
		_it = os.getSize();
		_file = os.getFile();
		if (_file != null) {
			_fis = new FileInputStream( _file );
		}
	}

	@Override
	public void close() throws IOException {
		if (_fis != null) {
			_fis.close();
		}
	}

	@Override
	public int read() throws IOException {
		if (_fis != null) {
			return _fis.read();
		} else {
			if (_position < _it) {
				// The mask turns a byte such as -1 into 255, which leaves -1 free to mean end of
				// stream.
				return _buffer[ _position++ ] & 0xFF;
			} else {
				return -1;
			}
		}
	}
}
