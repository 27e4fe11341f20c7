/*
 * Caches the emails of visible accounts whose protocol receives mail. The whole list is rebuilt
 * whenever a string-carrying account-change event arrives. Reads and rebuilds share the instance
 * lock, and callers get a copy of the array.
 */
package com.elmelia.second;

import app.events.IntPairEvent;

import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.ArrayUtils2;
import com.google.inject.Inject;
import com.elmelia.ProtocolNames;
import com.elmelia.StringListener;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;

import java.util.List;

public class EnabledAccountsCache {
    private String[] enabledEmails = new String[0];
    private EventBus2 changeEvents = new EventBus2();
    private IntPairEvent container;
    private AccountStore accountStore;

    @Inject
    public EnabledAccountsCache(IntPairEvent container, AccountStore accountStore) {
        this.container = container;
        this.accountStore = accountStore;
        subscribeChanges();
        reloadEnabledEmails();
    }

    private void subscribeChanges() {
        container.subscribe(changeEvents, new StringListener() {
            @Override
            public void onString(String email) {
                onAccountChanged(email);
            }
        });
    }

    private synchronized void reloadEnabledEmails() {
        List<AccountModel> accounts = accountStore.getVisibleAccounts();
        List<String> emails = AppUtils.newArrayList();

        for (AccountModel a : accounts) {
            // The encoded form is used only for the protocol test; the list keeps the raw email.
            String encoded = MailUtils.encodeText(a.email);
            if (ProtocolNames.isReceiving(encoded)) {
                emails.add(a.email);
            }
        }

        this.enabledEmails = ArrayUtils2.toArray(emails);
    }

    public synchronized String[] getEnabledEmails() {
        // Cloned so callers cannot change the cached array.
        return enabledEmails.clone();
    }

    /**
     * The changed email is ignored; any change rebuilds the list from the account store.
     */
    protected synchronized void onAccountChanged(String email) {
        reloadEnabledEmails();
    }
}
