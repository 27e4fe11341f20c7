/*
 * Holds an observable value in a strong or weak holder and runs weakly referenced listeners when
 * set stores a different reference. bindTo makes this value follow another Bindable: it registers
 * a copy runnable on the source and keeps a detach runnable, so a later bindTo unhooks the
 * previous source first. combine groups several Bindables into an EventChain. Because the
 * listeners are weak, something else must keep each runnable reachable.
 */
package com.jalnetor.ui;

import com.elmelia.eventing.EventBus2;

public class Bindable<T> {
    private WeakListeners listeners = new WeakListeners();
    private Runnable detachRunnable;

    private Holder<T> holder;

    public static <T> Bindable<T> createStrong() {
        Bindable<T> bindable = new Bindable<T>();
        bindable.holder = new StrongHolder<T>();
        return bindable;
    }

    public static <T> Bindable<T> ofStrong(T value) {
        Bindable<T> bindable = createStrong();
        bindable.set(value);
        return bindable;
    }

    public static <T> Bindable<T> createWeak() {
        // The holder is swapped before any value is stored, so nothing is lost in the swap.
        Bindable<T> bindable = createStrong();
        bindable.holder = new WeakHolder<T>();
        return bindable;
    }

    public static <T> Bindable<T> ofWeak(T value) {
        Bindable<T> bindable = createWeak();
        bindable.set(value);
        return bindable;
    }

    public static EventChain combine(Bindable<?>... sources) {
        return new EventChain().setSources(sources);
    }

    private void dispatch() {
        listeners.dispatch();
    }

    private void copyFrom(Bindable<T> source) {
        set(source.get());
    }

    private static void detach(Bindable<?> bindable, Runnable runnable) {
        bindable.removeListener(runnable);
    }

    private void addListener(Runnable runnable) {
        listeners.add(runnable);
    }

    private void removeListener(Runnable runnable) {
        listeners.remove(runnable);
    }

    public T get() {
        return holder.get();
    }

    public void set(T value) {
        // Compares references rather than equals. An equal but distinct object still notifies,
        // while setting the same object again does nothing.
        if (holder.get() != value) {
            holder.set(value);
            dispatch();
        }
    }

    // Listeners are held weakly; the event bus keeps the runnable registered.
    public void subscribe(EventBus2 eventBus2, Runnable runnable) {
        listeners.add(runnable);
        eventBus2.register(runnable);
    }

    public void bindTo(Bindable<T> source) {
        if (detachRunnable != null) {
            detachRunnable.run();
        }

        final Bindable<T> self = this;
        // detachRunnable captures this runnable and so keeps it strongly reachable while this
        // Bindable holds the field, even though the source holds it only weakly.
        Runnable runnable = () -> self.copyFrom(source);

        detachRunnable = () -> detach(source, runnable);

        // Copies the current value right away, so this Bindable matches the source before any
        // change.
        source.addListener(runnable);
        set(source.get());
    }
}
