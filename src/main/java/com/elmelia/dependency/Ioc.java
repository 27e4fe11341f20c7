package com.elmelia.dependency;

/**
 * Static access to the Guice injectors. The injectors are built on first use, so the application
 * context (Di0) must be set by then.
 */
public class Ioc {
    private static IocInjectors injectors;

    public static synchronized IocInjectors getInjectors() {
        if (injectors == null) {
            injectors = new IocInjectorsImpl();
        }
        return injectors;
    }

    /**
     * An instance from the root injector; for singleton bindings always the same one.
     */
    public static <T> T get(Class<T> type) {
        return getInjectors().get().getInstance(type);
    }
}
