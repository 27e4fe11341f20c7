package selection;

import app.events.IntPairListener;

/**
 * Told the new selection range of an editor.
 */
public interface Listener extends IntPairListener {
	void onFire(int start, int end);

	@Override
	default void onPairChanged(int start, int end) {
		onFire(start, end);
	}
}
