/*
 * Callback that receives a username and password pair, or a cancellation.
 */
package app.auth.callbacks;

public interface CredentialsListener {
    void onCancel();

    void onCredentials(String username, String password);
}
