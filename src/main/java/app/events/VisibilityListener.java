package app.events;

import com.elmelia.utils.CheckedStates;

/**
 * Told when a toggle switches between showing and hiding something.
 */
public interface VisibilityListener extends CheckedStates.VisibilityListener {
	void onVisibilityChanged(boolean isVisible);

	@Override
	default void onChanged(boolean checked) {
		onVisibilityChanged(checked);
	}
}
