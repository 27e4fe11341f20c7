/*
 * Single-method callback that hands over one string result, whose parameter is named token.
 */
package app.auth.callbacks;

public interface TextListener {
    void onResult(String token);
}
