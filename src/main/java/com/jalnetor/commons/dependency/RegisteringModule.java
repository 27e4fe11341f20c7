/*
 * Base Guice module whose helpers bind a type and record it in a RegistrationTracker, so later
 * DependencyLocator lookups can check that the type was registered. Subclasses call these helpers
 * from the configure method that AbstractModule leaves abstract.
 */
package com.jalnetor.commons.dependency;

import com.google.inject.AbstractModule;
import com.google.inject.Scopes;

public abstract class RegisteringModule extends AbstractModule {
	private RegistrationTracker tracker;

	/**
	 * This must be the tracker given to DependencyLocator.setTracker for its checks to see these
	 * registrations.
	 */
	public RegisteringModule(RegistrationTracker tracker) {
		this.tracker = tracker;
	}

	public <T> void bindClass(Class<T> clazz) {
		bind(clazz);
		tracker.register(clazz);
	}

	/**
	 * Only the requested type is recorded, not the implementation, so looking up the
	 * implementation class directly is reported as unregistered.
	 */
	public <T, T2 extends T> void bindImplementation(Class<T> tClass, Class<T2> t2Class) {
		bind(tClass).to(t2Class);
		tracker.register(tClass);
	}

	public <T, T2 extends T> void bindInstance(final Class<T> tClass, final T2 instance) {
		bind(tClass).toInstance(instance);
		tracker.register(tClass);
	}

	public <T> void bindSingleton(final Class<T> tClass) {
		bind(tClass).in(Scopes.SINGLETON);
		tracker.register(tClass);
	}
	
	public <T, T2 extends T> void bindSingletonImplementation(Class<T> tClass, Class<T2> t2Class) {
		bind(tClass).to(t2Class).in(Scopes.SINGLETON);
		tracker.register(tClass);
	}
}
