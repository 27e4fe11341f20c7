/*
 * Adds a plain text message callback to the three outcomes inherited from AccountLoginListener.
 */
package app.auth.callbacks;

public interface LoginFlowListener extends AccountLoginListener {
    void onMessage(String message);
}
