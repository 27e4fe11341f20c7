// Stand-in for com.microsoft.live.LiveDownloadOperation (Microsoft Live Connect SDK, not served): a file's content; e() is this build's name of getStream().
package com.microsoft.live;

import java.io.InputStream;

public class LiveDownloadOperation {
	private final InputStream stream;

	LiveDownloadOperation(InputStream stream) {
		this.stream = stream;
	}

	public InputStream getStream() {
		return stream;
	}

	public InputStream e() {
		return getStream();
	}
}
