/*
 * Callback that hands a single int result back to its caller.
 */
package app.callbacks;

public interface IntCallback {

	void onResult(int result);
}
