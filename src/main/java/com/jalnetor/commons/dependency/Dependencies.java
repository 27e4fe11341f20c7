package com.jalnetor.commons.dependency;

/**
 * Looks up the app's bound instances (DependencyLocator) under the short name get.
 */
public class Dependencies extends DependencyLocator {
	public static <T> T get(Class<T> type) {
		return getInstance3(type);
	}
}
