/*
 * Holder with an ordinary reference, so the value stays reachable until it is replaced.
 */
package com.jalnetor.ui;

public class StrongHolder<T> implements Holder<T> {
    private T value;

    @Override
    public T get() {
        return value;
    }

    @Override
    public void set(T value) {
        this.value = value;
    }
}
