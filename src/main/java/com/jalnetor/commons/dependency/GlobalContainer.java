/*
 * Single shared BindingMap that BindingRegistrar fills by default and RegistryModule reads when
 * Guice configures it.
 */
package com.jalnetor.commons.dependency;

public class GlobalContainer {
	public static final BindingMap container = new BindingMap();
}
