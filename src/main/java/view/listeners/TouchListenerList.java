package view.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.List;

/**
 * Composite touch listener that offers each event to its listeners in the order they were added.
 */
public class TouchListenerList implements View.OnTouchListener {
	private List<View.OnTouchListener> listeners = AndroidUtils.newArrayList();

	public void add(View.OnTouchListener listener) {
		listeners.add(listener);
	}

	public void remove(View.OnTouchListener listener) {
		listeners.remove(listener);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		for (View.OnTouchListener listener : listeners) {
			// The first listener that returns true consumes the event, and later listeners never
			// see it. With no listener consuming it, or an empty list, it returns false.
			if (listener.onTouch(v, event)) {
				return true;
			}
		}
		return false;
	}
}
