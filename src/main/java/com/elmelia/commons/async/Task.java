/*
 * Plain callback with no arguments and no checked exceptions; NO_OP does nothing.
 */
package com.elmelia.commons.async;

public interface Task {
	Task NO_OP = new Task() {
		@Override
		public void run() {

		}
	};

    void run();
}
