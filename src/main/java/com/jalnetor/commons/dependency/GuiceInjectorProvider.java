/*
 * Builds one Guice injector from the given module at construction and returns that same injector
 * on every get, so singleton-scoped types are shared across lookups.
 */
package com.jalnetor.commons.dependency;

import com.google.inject.Guice;
import com.google.inject.Injector;

public class GuiceInjectorProvider implements InjectorProvider {
	private Injector injector;

	public GuiceInjectorProvider(com.google.inject.Module module) {
		injector = Guice.createInjector(module);
	}

	@Override
	public Injector get() {
		return injector;
	}
}
