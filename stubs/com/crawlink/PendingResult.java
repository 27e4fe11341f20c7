// Stand-in for com.crawlink.PendingResult (a small promise library, not served): resolved or rejected once; the callbacks added before or after that run with its value.
package com.crawlink;

import java.util.ArrayList;
import java.util.List;

public class PendingResult {

	public interface SuccessCallback {
		Object onSuccess(Object value);
	}

	public interface FailCallback {
		void onFail(Object value);
	}

	private final List<SuccessCallback> successCallbacks = new ArrayList<SuccessCallback>();
	private final List<FailCallback> failCallbacks = new ArrayList<FailCallback>();
	private boolean done;
	private boolean failed;
	private Object value;

	public void resolve(Object result) {
		List<SuccessCallback> callbacks;
		synchronized (this) {
			if (done) {
				throw new IllegalStateException("Already settled");
			}
			done = true;
			value = result;
			callbacks = new ArrayList<SuccessCallback>(successCallbacks);
		}
		for (SuccessCallback callback : callbacks) {
			callback.onSuccess(result);
		}
	}

	public void reject(Object reason) {
		List<FailCallback> callbacks;
		synchronized (this) {
			if (done) {
				throw new IllegalStateException("Already settled");
			}
			done = true;
			failed = true;
			value = reason;
			callbacks = new ArrayList<FailCallback>(failCallbacks);
		}
		for (FailCallback callback : callbacks) {
			callback.onFail(reason);
		}
	}

	public PendingResult then(SuccessCallback callback) {
		boolean runNow;
		synchronized (this) {
			runNow = done && !failed;
			if (!done) {
				successCallbacks.add(callback);
			}
		}
		if (runNow) {
			callback.onSuccess(value);
		}
		return this;
	}

	public PendingResult fail(FailCallback callback) {
		boolean runNow;
		synchronized (this) {
			runNow = done && failed;
			if (!done) {
				failCallbacks.add(callback);
			}
		}
		if (runNow) {
			callback.onFail(value);
		}
		return this;
	}

	public synchronized boolean isPending() {
		return !done;
	}
}
