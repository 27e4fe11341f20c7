/*
 * Lets a caller poll whether a piece of work has been cancelled.
 */
package com.elmelia.attachments;

public interface Cancellable {
	boolean isCancelled();
}
