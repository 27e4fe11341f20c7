/*
 * Storage contract for CloudAccount objects: read every stored account as a list, write or remove
 * one account, or clear them all.
 */
package app.auth.callbacks;

import accounts.CloudAccount;

import java.util.List;

public interface AccountStore {
    void clear();

    List<CloudAccount> readAccounts();

    void removeAccount(CloudAccount cloudAccount);

    void writeAccount(CloudAccount cloudAccount);
}
