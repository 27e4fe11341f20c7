package com.jalnetor.ui;

import com.jalnetor.commons.utils.AppUtils;

import java.util.List;

/**
 * A value with listeners that run on every change. Listeners are held strongly, unlike in
 * Bindable.
 */
public class Observable2<T> {
    private List<Runnable> listeners = AppUtils.newArrayList();

    private Holder<T> holder;

    public static <T> Observable2<T> createStrong() {
        Observable2<T> observable2 = new Observable2<T>();
        observable2.holder = new StrongHolder<T>();
        return observable2;
    }

    public static <T> Observable2<T> ofStrong(T value) {
        Observable2<T> observable2 = createStrong();
        observable2.set(value);
        return observable2;
    }

    public static <T> Observable2<T> createWeak() {
        // Builds a strong instance first and then swaps the holder, so listeners start empty
        // either way.
        Observable2<T> observable2 = createStrong();
        observable2.holder = new WeakHolder<T>();
        return observable2;
    }

    public static <T> Observable2<T> ofWeak(T value) {
        Observable2<T> observable2 = createWeak();
        observable2.set(value);
        return observable2;
    }

    public static UpdateChain combine(Observable2<?>... sources) {
        return new UpdateChain().setSources(sources);
    }

    private void notifyListeners() {
        AppUtils.runAllRunnables(listeners);
    }

    public T get() {
        return holder.get();
    }

    public void set(T value) {
        // Values are compared by reference. An equal but distinct object still notifies, and
        // setting the same instance does nothing.
        if (holder.get() != value) {
            holder.set(value);
            notifyListeners();
        }
    }

    public void addListener(Runnable runnable) {
        listeners.add(runnable);
    }
}
