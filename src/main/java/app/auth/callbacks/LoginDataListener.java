/*
 * Single-method callback that receives a login string and a password string.
 */
package app.auth.callbacks;

public interface LoginDataListener {
    void onGetLoginData(String login, String password);
}
