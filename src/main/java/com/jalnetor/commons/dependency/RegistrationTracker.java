/*
 * Synchronized set of bound types; verify reports, under the "Ioc" tag, any type that is looked up
 * without having been registered. A missing type is only reported, never rejected.
 */
package com.jalnetor.commons.dependency;

import com.jalnetor.commons.diagnostic.Track;

import java.util.HashSet;

public class RegistrationTracker {
	private HashSet<Class<?>> registeredTypes = new HashSet();

	public synchronized void register(Class<?> clazz) {
		registeredTypes.add(clazz);
	}

	public synchronized void verify(Class<?> clazz) {
		if (!registeredTypes.contains(clazz)) {
			Track.it("Type was not properly registered: " + clazz.getName(), "Ioc");
		}
	}
}
