/*
 * Module whose bindings live in a child of the injector from Ioc.getInjectors().get(), built on
 * the first get() unless initialize() ran first. Guice rejects a child binding for a key the
 * parent already binds.
 */
package com.elmelia.dependency;

import com.google.inject.Injector;

public abstract class BaseModule extends AbstractModuleWithBindingUtils {
    protected Injector _injector;

    public void initialize() {
        _injector = Ioc.getInjectors().get().createChildInjector(this);
    }

    public <T> T get(Class<T> type) {
        if (_injector == null) {
            initialize();
        }
        return _injector.getInstance(type);
    }
}
