/*
 * Callback that reports one of three outcomes: a loaded CloudAccount, a cancellation, or a failure
 * with its exception.
 */
package app.auth.callbacks;

import accounts.CloudAccount;

public interface AccountLoginListener {
    void onAccountLoaded(CloudAccount cloudAccount);

    void onCancel();

    void onFailure(Exception exception);
}
