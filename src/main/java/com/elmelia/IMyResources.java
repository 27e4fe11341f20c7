/*
 * Contract with one method that returns an int, so implementations supply the value instead of
 * callers hard-coding it.
 */
package com.elmelia;

public interface IMyResources {
	int xml_providers();
}
