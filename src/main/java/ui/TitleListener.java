package ui;

import events.SelectionChangedListener;

/**
 * Fired when the title of a screen needs to be recomputed; it gets SelectionChangedListener, which
 * the attachments list fires when its selection changes.
 */
public interface TitleListener extends SelectionChangedListener {
	void onTitleChanged();

	@Override
	default void onSelectionChanged() {
		onTitleChanged();
	}
}
