/*
 * Hands out Guice injectors: one shared injector and one per account name.
 */
package com.elmelia.dependency;

import com.google.inject.Injector;

public interface IocInjectors {
    Injector get();

    Injector get(String account);
}
