/*
 * Wraps a stream so that reads stop with PausedException once the current thread's BreakFlag
 * fires. The flag lives in a ThreadLocal, so each thread sets its own through setBreakFlag before
 * reading.
 */
package com.jalnetor.commons.io;

import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.IOException;
import java.io.InputStream;

public class TlsCancelableInputStream extends InputStream {

	private static ThreadLocal<BreakFlag> _tls = new ThreadLocal<>();

	private InputStream _stream;

	public TlsCancelableInputStream(InputStream stream) {
		this._stream = stream;
	}

	private boolean isCancelled() {
		BreakFlag flag = _tls.get();
		// A thread that never set a flag is never cancelled.
		if (flag == null)
			return false;
		return flag.fired();
	}

	public static void setBreakFlag(BreakFlag breakFlag) {
		_tls.set(breakFlag);
	}

	@Override
	public int read() throws IOException {
		if (isCancelled())
			throw new PausedException();

		return _stream.read();
	}

	@Override
	public void close() throws IOException {
		_stream.close();
	}

}
