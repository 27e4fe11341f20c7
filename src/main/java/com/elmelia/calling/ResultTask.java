package com.elmelia.calling;

/**
 * Work that yields a value or fails; AppUtils.runAndDeliver settles a PendingResult with it.
 */
public interface ResultTask {
	Object run() throws Exception;
}
