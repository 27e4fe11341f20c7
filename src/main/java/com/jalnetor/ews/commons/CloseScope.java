/*
 * Holds one closeable so that a finally block can close it, unless ownership was handed on first
 * with detach.
 */
package com.jalnetor.ews.commons;

public class CloseScope<T extends ICloseable> {
	private T _closeable;

	public CloseScope( T closeable ) {
		_closeable = closeable;
	}

	public static <T extends ICloseable> CloseScope<T> create( T closeable ) {
		return new CloseScope<T>( closeable );
	}

	/**
	 * Returns the held object and clears it, so a later finally_ leaves it open and the caller now
	 * owns it.
	 */
	public T detach() {
		T x = _closeable;
		_closeable = null;
		return x;
	}

	public void finally_() {
		if (_closeable != null) {
			_closeable.close();
		}
	}
}
