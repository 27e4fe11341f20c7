/*
 * Lazily builds one value per Getter object: the first singleton() call runs create() under a
 * private lock, and later calls return the cached value.
 */
package com.elmelia.dependency;

public abstract class Getter<T> {
    private T _instance;
    private Object _lock = new Object();

    public abstract T create() throws Exception;

    public T singleton() throws RuntimeException {
        synchronized (_lock) {
            if (_instance == null) {
                try {
                    _instance = create();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return _instance;
        }
    }
}
