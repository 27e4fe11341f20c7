package app.callbacks2;

/**
 * Told which position of a list was clicked.
 */
public interface ClickHandler {
	void handleClick(int position);
}
