/*
 * Callback contract for reporting one error message string to a listener.
 */
package app.ui.callbacks;

public interface ErrorCallbacks {
    void onError(String message);
}
