/*
 * Per-row status codes: not started, failed, or done.
 */
package com.elmelia.unsubscribe;

public interface UnsubscribeStatus {
	static final int NONE=0;
	static final int FAILED=1;
	static final int DONE=2;
}
