/*
 * Listener with no arguments, invoked when a search is requested.
 */
package app.callbacks;

public interface SearchRequestListener {

	void onSearchRequested();

}
