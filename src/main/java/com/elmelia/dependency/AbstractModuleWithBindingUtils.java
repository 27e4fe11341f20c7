/*
 * Thin helpers over Guice's binding DSL, so that a module's configure() can declare each binding
 * in one call. create gives an unscoped binding, which yields a new object per injection. instance
 * gives a fixed object, and singleton gives one object per injector.
 */
package com.elmelia.dependency;

import com.google.inject.AbstractModule;
import com.google.inject.Scopes;

public abstract class AbstractModuleWithBindingUtils extends AbstractModule {
    protected <T> void create(Class<T> type) {
        bind(type);
    }

    protected <T, T2 extends T> void instance(Class<T> type, T2 instance) {
        bind(type).toInstance(instance);
    }

    protected <T, T2 extends T> void create(Class<T> type, Class<T2> implementation) {
        bind(type).to(implementation);
    }

    protected <T> void singleton(Class<T> type) {
        bind(type).in(Scopes.SINGLETON);
    }

    protected <T, T2 extends T> void singleton(Class<T> type, Class<T2> implementation) {
        bind(type).to(implementation).in(Scopes.SINGLETON);
    }
}
