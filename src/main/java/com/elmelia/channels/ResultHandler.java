package com.elmelia.channels;

import com.elmelia.OperationResult;

/**
 * Receives the outcome of an operation that was carried out in the background.
 */
public interface ResultHandler {
	void onResult(OperationResult result);
}
