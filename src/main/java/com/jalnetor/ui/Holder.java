/*
 * Minimal get/set slot that lets Bindable and ListenableValue store their value strongly or
 * weakly.
 */
package com.jalnetor.ui;

public interface Holder<T> {
    T get();

    void set(T value);
}
