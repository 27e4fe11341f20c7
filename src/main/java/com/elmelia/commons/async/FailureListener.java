/*
 * Callback that receives the exception when a job fails; NO_OP ignores it.
 */
package com.elmelia.commons.async;

public interface FailureListener {
	FailureListener NO_OP = new FailureListener() {
		@Override
		public void onFailure(Exception e) {

		}
	};

	void onFailure(Exception e);
}
