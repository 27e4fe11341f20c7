package com.elmelia;

/**
 * The outcome of an operation run in the background: its value, or the error it failed with.
 */
public class OperationResult {
	public Object value;
	public Exception error;

	public OperationResult() {
	}

	public OperationResult(Object value, Exception error) {
		this.value = value;
		this.error = error;
	}

	public static OperationResult success(Object value) {
		return new OperationResult(value, null);
	}

	public static OperationResult failure(Exception error) {
		return new OperationResult(null, error);
	}

	public boolean hasError() {
		return error != null;
	}
}
