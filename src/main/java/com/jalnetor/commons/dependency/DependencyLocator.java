/*
 * Static lookup point that resolves types through a Guice injector, taken from a process-wide
 * provider or, when none is set, from one set for the current thread. Every lookup name delegates
 * to getInstance3, which first asks the RegistrationTracker whether the type was registered and
 * then asks the injector. A provider and a tracker must be set before any lookup.
 */
package com.jalnetor.commons.dependency;

import com.google.inject.Injector;
import com.google.inject.Key;

public class DependencyLocator {
	private static InjectorProvider provider;
	private static RegistrationTracker tracker;
	private static ThreadLocal<InjectorProvider> threadProvider = new ThreadLocal<InjectorProvider>();

	/**
	 * Asks the injector for every bound key once, so instances, singletons included, are created
	 * up front and construction errors show up here rather than at first use.
	 */
	public static void initAll() {
		var injector = getProvider().get();
		for (Key<?> key : injector.getBindings().keySet()) {
			injector.getInstance(key);
		}
	}

	public static <T> T getInstance3(Class<T> clazz) {
		final var injector = getProvider();

		// Prints the requested type name when neither a process-wide nor a thread provider is set;
		// the lookup then continues.
		if (injector == null) {
			System.out.println("huh... type = " + clazz.getName());
		}

		// verify reports an unregistered type through Track and does not itself throw, so the
		// lookup goes on.
		tracker.verify(clazz);
		return injector.get().getInstance(clazz);
	}

	public static InjectorProvider getProvider() {
		// Reads the static field once, so the null check and the return see the same value.
		final InjectorProvider injectorProvider = provider;
		if (injectorProvider != null) {
			return injectorProvider;
		} else if (threadProvider.get() != null) {
			return threadProvider.get();
		} else {
			return null;
		}
	}

	public static void setProvider(InjectorProvider provider) {
		DependencyLocator.provider = provider;
	}

	/**
	 * Affects only the calling thread, and only while no process-wide provider is set.
	 */
	public static void setThreadProvider(InjectorProvider provider) {
		threadProvider.set(provider);
	}

	public static void setTracker(RegistrationTracker tracker) {
		DependencyLocator.tracker = tracker;
	}

	/**
	 * getInstance and the names below are getInstance3 under the names the callers use.
	 */
	public static <T> T getInstance(Class<T> clazz) {
		return getInstance3(clazz);
	}

	public static <T> T get(Class<T> clazz) {
		return getInstance3(clazz);
	}

	public static <T> T getDependency(Class<T> clazz) {
		return getInstance3(clazz);
	}

	public static <T> T getInstance2(Class<T> clazz) {
		return getInstance3(clazz);
	}

	public static <T> T instance(Class<T> clazz) {
		return getInstance3(clazz);
	}

	public static <T> T locate(Class<T> clazz) {
		return getInstance3(clazz);
	}

	public static <T> T resolve(Class<T> clazz) {
		return getInstance3(clazz);
	}
}
