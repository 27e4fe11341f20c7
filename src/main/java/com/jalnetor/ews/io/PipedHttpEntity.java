/*
 * HTTP entity that streams a service request body as it is produced. writeTo starts a thread that
 * serializes the request into a pipe, while the calling thread copies the pipe to the HTTP output.
 * setServiceRequest must be called before writeTo, and each writeTo serializes the request again.
 * getContentLength gives the constructor's size, or -1 when none was given.
 */
package com.jalnetor.ews.io;

import com.jalnetor.ews.commons.utils.XIO;
import com.jalnetor.ews.commons.utils.XU;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import microsoft.exchange.webservices.data.ServiceRequestBase;

import my.apache.http.entity.AbstractHttpEntity;

public class PipedHttpEntity extends AbstractHttpEntity {
	private ServiceRequestBase _serviceRequest;
	private int _size;

	public PipedHttpEntity( int size ) {
		_size = size;
	}

	public PipedHttpEntity() {
		_size = -1;
	}

	@Override
	public InputStream getContent() throws IOException {
		throw new RuntimeException( "Not implemented" );
	}

	@Override
	public long getContentLength() {
		return _size;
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

	public void setServiceRequest( ServiceRequestBase serviceRequest ) {
		_serviceRequest = serviceRequest;
	}

	@Override
	public void writeTo( OutputStream outputStream ) throws IOException {
		// Piped streams need the writer and the reader on different threads; doing both on one
		// thread could block for good once the pipe buffer fills.
		final PipedInputStream pis = new PipedInputStream();
		PipedOutputStream pos;
		try {
			pos = new PipedOutputStream( pis );
		} catch (IOException ex) {
			throw new RuntimeException( ex );
		}
		final PipedOutputStream fpos = pos;
		// Carries a failure from the writer thread to this thread, including a
		// NullPointerException when no service request was set.
		final AtomicReference<Exception> writeError = new AtomicReference<Exception>();

		XU.start( getClass(), new Runnable() {
			@Override
			public void run() {
				try {
					_serviceRequest.write( fpos );
				} catch (Exception ex) {
					XU.track( ex );
					writeError.set( ex );
				} finally {
					try {
						// Closing in finally gives the reader end-of-stream even when write
						// throws. The exception is kept and rethrown by writeTo after the copy.
						fpos.close();
					} catch (IOException ex) {
						XU.track( ex );
					}
				}
			}
		} );
		try {
			XIO.copy( pis, outputStream );
			// The writer records its error before it closes the pipe, and the copy returns only
			// after that close, so any failure is visible by this point.
			Exception failure = writeError.get();
			if (failure != null) {
				throw new IOException( "Writing the service request failed", failure );
			}
		} finally {
			// Closing the read end also makes any further writes to the pipe fail if the copy
			// stopped early.
			pis.close();
		}
	}
}
