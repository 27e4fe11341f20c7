/*
 * Callback that may throw a checked exception; createJob uses it as the job's work, and NO_OP does
 * nothing.
 */
package com.elmelia.commons.async;

public interface ThrowingTask {
	ThrowingTask NO_OP = new ThrowingTask() {
		@Override
		public void run() throws Exception {

		}
	};
	
    void run() throws Exception;
}
