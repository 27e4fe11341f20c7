package ui;

/**
 * Fired when the title of a screen needs to be recomputed.
 */
public interface TitleListener {
	void onTitleChanged();
}
