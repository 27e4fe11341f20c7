package com.elmelia;

/**
 * Where Track writes its messages.
 */
public interface ILog {
	void i(String tag, String message);
}
