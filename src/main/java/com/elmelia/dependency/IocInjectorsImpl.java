/*
 * Builds the shared injector from IocModule eagerly in the constructor, and builds per-account
 * injectors on demand, caching them by account string.
 */
package com.elmelia.dependency;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.elmelia.diag.GcTracker;

import java.util.HashMap;

public class IocInjectorsImpl implements IocInjectors {
    private Injector _injector;
    private HashMap<String, Injector> _injectors = new HashMap<>();

    public IocInjectorsImpl() {
        GcTracker.onCtor(this);
        _injector = Guice.createInjector(new IocModule());
    }

    @Override
    public Injector get() {
        return _injector;
    }

    @Override
    public synchronized Injector get(String account) {
        if (!_injectors.containsKey(account)) {
            _injectors.put(account, createInjector(account));
        }
        return _injectors.get(account);
    }

    /**
     * Each account gets an independent root injector rather than a child of _injector, so its
     * singletons are separate from the shared ones; the account string only keys the cache.
     */
    private Injector createInjector(String account) {
        return Guice.createInjector(new IocAccountModule());
    }
}
