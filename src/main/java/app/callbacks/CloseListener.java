/*
 * Callback with no arguments, for signalling that something has closed.
 */
package app.callbacks;

public interface CloseListener {

	void onClose();
}
