/*
 * Holder with only a weak reference: get returns null before the first set or once the value has
 * been collected.
 */
package com.jalnetor.ui;

import com.jalnetor.commons.utils.AppUtils;

import java.lang.ref.WeakReference;

public class WeakHolder<T> implements Holder<T> {
    private WeakReference<T> ref;

    @Override
    public T get() {
        return ref == null ? null : ref.get();
    }

    @Override
    public void set(T value) {
        this.ref = AppUtils.weakRefOf(value);
    }
}
