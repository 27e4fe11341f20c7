package listeners;

import ui.ChooseLocationEvent;

/**
 * Asked to let the user pick where attachments are saved; it gets ChooseLocationEvent, which
 * AttachmentsView fires.
 */
public interface PickLocationListener extends ChooseLocationEvent {
	void onPickLocation();

	@Override
	default void onChooseLocation() {
		onPickLocation();
	}
}
