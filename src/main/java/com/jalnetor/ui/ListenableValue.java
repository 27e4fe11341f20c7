/*
 * Same value-with-listeners model as Bindable, but listeners sit in a plain strong list and there
 * is no binding or detaching. set notifies every listener only when the stored reference changes.
 * combine feeds several values into an UpdateChain.
 */
package com.jalnetor.ui;

import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

public class ListenableValue<T> {
    /**
     * Holds strong references and has no removal method, so each added runnable lives as long as
     * this value and runs on every change.
     */
    private List<Runnable> listeners = AppUtils.newArrayList();

    private Holder<T> holder;

    public static <T> ListenableValue<T> createStrong() {
        ListenableValue<T> result = new ListenableValue<T>();
        result.holder = new StrongHolder<T>();
        return result;
    }

    public static <T> ListenableValue<T> ofStrong(T value) {
        ListenableValue<T> result = createStrong();
        result.set(value);
        return result;
    }

    public static <T> ListenableValue<T> createWeak() {
        // The WeakHolder replaces the strong one before any value is stored.
        ListenableValue<T> result = createStrong();
        result.holder = new WeakHolder<T>();
        return result;
    }

    public static <T> ListenableValue<T> ofWeak(T value) {
        ListenableValue<T> result = createWeak();
        result.set(value);
        return result;
    }

    public static UpdateChain combine(ListenableValue<?>... sources) {
        return new UpdateChain().setSources(sources);
    }

    private void notifyListeners() {
        AppUtils.runAllRunnables(listeners);
    }

    public T get() {
        return holder.get();
    }

    public void set(T value) {
        // Reference comparison: setting the same object twice notifies once. With a weak holder
        // whose value has been collected, get returns null, so set(null) does not notify.
        if (holder.get() != value) {
            holder.set(value);
            notifyListeners();
        }
    }

    public void addListener(Runnable runnable) {
        listeners.add(runnable);
    }
}
