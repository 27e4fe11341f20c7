package com.jalnetor.ews.commons;

/**
 * An object CloseScope closes; close does not throw.
 */
public interface ICloseable {
	void close();
}
