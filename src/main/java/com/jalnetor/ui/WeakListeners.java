/*
 * Keeps a list of weakly referenced Runnables. add, remove and the snapshot step all lock on that
 * list. dispatch runs a snapshot taken under the lock, so listeners run outside it and can add or
 * remove listeners while they run. Listeners whose referents were collected are pruned whenever a
 * snapshot is taken.
 */
package com.jalnetor.ui;

import androidx.annotation.NonNull;

import com.jalnetor.commons.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class WeakListeners {
    private List<WeakReference<Runnable>> listeners = AppUtils.newArrayList();

    // Collects live listeners and drops the collected ones.
    @NonNull
    private List<Runnable> snapshot() {
        List<Runnable> runnables = AppUtils.newArrayList();
        // Removing through the iterator is the only way to drop entries during the walk without a
        // ConcurrentModificationException.
        synchronized (listeners) {
            Iterator<WeakReference<Runnable>> iterator = listeners.iterator();

            while (iterator.hasNext()) {
                WeakReference<Runnable> ref = iterator.next();
                Runnable runnable = ref.get();
                if (runnable != null) {
                    runnables.add(runnable);
                } else {
                    iterator.remove();
                }
            }
        }

        return runnables;
    }

    public void add(Runnable runnable) {
        synchronized (listeners) {
            listeners.add(AppUtils.weakRefOf(runnable));
        }
    }

    /**
     * Each dispatch first prunes collected entries, so the list shrinks only when dispatch runs,
     * not when a listener is collected.
     */
    public void dispatch() {
        List<Runnable> runnables = snapshot();
        AppUtils.runAllRunnables(runnables);
    }

    /**
     * Matches by identity and removes only the first matching entry. If the same runnable was
     * added twice, one copy stays registered.
     */
    public void remove(Runnable runnable) {
        synchronized (listeners) {
            Iterator<WeakReference<Runnable>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<Runnable> ref = iterator.next();
                if (ref.get() == runnable) {
                    iterator.remove();
                    break;
                }
            }
        }
    }
}
