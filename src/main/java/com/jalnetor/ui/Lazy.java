/*
 * Builds the value on the first getValue using double-checked locking. A null from create is not
 * cached, so create runs again on the next call.
 */
package com.jalnetor.ui;

public abstract class Lazy<T> {
    private volatile T value;

    public T getValue() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create();
                }
            }
        }
        return value;
    }

    protected abstract T create();
}
