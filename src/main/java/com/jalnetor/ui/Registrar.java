/*
 * Single-method callback type for handing over a Runnable to be registered.
 */
package com.jalnetor.ui;

@FunctionalInterface
public interface Registrar {
    void register(Runnable runnable);
}
