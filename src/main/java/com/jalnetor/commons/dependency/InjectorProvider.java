/*
 * Supplies the Guice injector that DependencyLocator resolves types through.
 */
package com.jalnetor.commons.dependency;

import com.google.inject.Injector;

public interface InjectorProvider {
	Injector get();
}
