/*
 * Keeps runnables as weak keys so that actions no longer referenced elsewhere drop out. It reuses
 * one copy of them across runAll calls until the next add clears that copy.
 */
package app.tasks;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Runs weakly referenced actions from a cached copy of the listeners,
 * rebuilt after each addition.
 */
public class LazyRunnableSnapshot {
	private WeakHashMap<Runnable, Object> listeners;
	private WeakHashMap<Runnable, Object> snapshot;

	public LazyRunnableSnapshot() {
		listeners = AndroidUtils.newWeakHashMap();
		snapshot = null;
	}

	private WeakHashMap<Runnable, Object> copyOf(WeakHashMap<Runnable, Object> map) {
		return new WeakHashMap<Runnable, Object>(map);
	}

	public void add(Runnable action) {
		synchronized (this) {
			listeners.put(action, null);
			// Clearing the copy makes the next runAll rebuild it so that it includes the new
			// action.
			snapshot = null;
		}
	}

	public void runAll() {
		Set<Runnable> set;
		synchronized (this) {
			if (snapshot == null) {
				snapshot = copyOf(listeners);
			}
			// The actions are copied into a strong set inside the lock and run outside it. This
			// way an action may call add without changing the set being iterated.
			set = new HashSet<Runnable>(snapshot.keySet());
		}
		for (Runnable action : set)
			action.run();
	}
}
