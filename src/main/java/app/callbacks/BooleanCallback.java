package app.callbacks;

import com.elmelia.activity.messageslist.ListEvents;

/**
 * The footer row's progress listener: the list's ProgressIndicator event.
 */
public interface BooleanCallback extends ListEvents.ProgressIndicator {
	void onValue(boolean value);

	@Override
	default void setVisible(boolean visible) {
		onValue(visible);
	}
}
