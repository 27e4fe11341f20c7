package ui;

/**
 * Fired when the user asks to choose where attachments are saved.
 */
public interface ChooseLocationEvent {
	void onChooseLocation();
}
