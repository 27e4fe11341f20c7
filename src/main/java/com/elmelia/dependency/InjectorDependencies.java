/*
 * Module that lazily builds a child of the injector obtained from DependencyLocator and then
 * serves instances through that child.
 */
package com.elmelia.dependency;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.dependency.RegisteringModule;
import com.jalnetor.commons.dependency.RegistrationTracker;
import com.google.inject.Injector;

public abstract class InjectorDependencies extends RegisteringModule {

    protected Injector injector;

    public InjectorDependencies(RegistrationTracker registrationTracker) {
        super(registrationTracker);
    }

    /**
     * The child injector is built on the first request, so DependencyLocator's provider must
     * already be set by the time this runs.
     */
    public <T> T getService(Class<T> serviceClass) {
        if (injector == null) {
            createInjector();
        }
        return injector.getInstance(serviceClass);
    }

    /**
     * Each call creates a new child carrying this module's bindings and replaces the stored
     * injector, so later lookups go through the new child.
     */
    public void createInjector() {
        Injector parent = DependencyLocator.getProvider().get();
        injector = parent.createChildInjector(this);
    }

}
