// Stand-in for the OAuth library's request tuner: sets the timeouts of the token request.
package org.scribe.model;

import java.util.concurrent.TimeUnit;

public class RequestTuner {
	public final int connectTimeout;
	public final int readTimeout;
	public final TimeUnit unit;

	public RequestTuner(int connectTimeout, int readTimeout, TimeUnit unit) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		this.unit = unit;
	}
}
