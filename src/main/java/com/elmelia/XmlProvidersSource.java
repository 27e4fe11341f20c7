/*
 * Supplies a single int value through xml_providers to whoever holds an implementation.
 */
package com.elmelia;

public interface XmlProvidersSource {
	int xml_providers();
}
