/*
 * Holds runnables as weak keys and runs them all on demand. Each runAll copies the current keys
 * under the lock and runs them outside it, so actions may call add meanwhile.
 */
package app.tasks;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Notifier on weak referenced objects.
 */
public class WeakRunnableNotifier {
	private WeakHashMap<Runnable, Object> listeners;

	public WeakRunnableNotifier() {
		listeners = AndroidUtils.newWeakHashMap();
	}

	public void add(Runnable action) {
		synchronized (this) {
			listeners.put(action, null);
		}
	}

	public void runAll() {
		List<Runnable> list;
		synchronized (this) {
			list = AndroidUtils.copyList(listeners.keySet());
		}
		for (Runnable action : list)
			action.run();
	}
}
