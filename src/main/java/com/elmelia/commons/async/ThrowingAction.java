/*
 * Callback that may throw a checked exception; createJob uses it as the success step, and NO_OP
 * does nothing.
 */
package com.elmelia.commons.async;

public interface ThrowingAction {
	ThrowingAction NO_OP = new ThrowingAction() {
		@Override
		public void run() throws Exception {

		}
	};
	
    void run() throws Exception;
}
