package com.elmelia;

/**
 * Has a single method, so a lambda or method reference can implement it.
 */
public interface StringCallback3 {
	void accept(String s);
}
