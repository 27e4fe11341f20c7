/*
 * Callback for reporting a failure as an integer code, optionally with message text.
 */
package app.callbacks2;

public interface ErrorListener {

	void onError(int code);

	void onMessage(int code, String message);
}
