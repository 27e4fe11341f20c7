/*
 * Records a newly created mail account and applies its follow-up steps. Every creation path ends
 * in onAccountCreated, which stores the account with its primary and IMAP settings, passes the
 * email to the registered StringListener, adjusts connection rules for certain POP3 domains and
 * then starts the channel manager. onProvidersResolved and createAccount only decide which
 * settings count as primary before they delegate.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.EmailAddressUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.channels.ChannelManager;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleUtils;

public class AccountCreationHandler {
    protected AccountStore model;
    protected ChannelManager channel;

    public AccountCreationHandler(AccountStore model, ChannelManager channel) {
        this.model = model;
        this.channel = channel;
    }

    /**
     * Fetches the default connection-management rule for the account's email, sets both the Wi-Fi
     * and mobile connection modes to 2, and then saves the rule, so one save covers both fields.
     */
    private void applyConnectionRules(AccountModel account) {
        Rule rule = RuleUtils.getDefaultRuleForEmail(RuleGroup.ConnectionManagement, account.email);

        rule.connectionModeOnWifi = 2;
        rule.connectionModeOn3G = 2;

        rule.save();
    }

    @SuppressWarnings("RedundantIfStatement")
    private void applyProviderFixes(AccountModel account, ProviderSettings providerSettings) {
        if (ProtocolNames.PROTOCOL_POP3.equals(providerSettings.protocol)) {
            String domainIn = EmailAddressUtils.getDomain(account.email);
            if (StringUtils.equalsIgnoreCase(domainIn, "att.net")) {
                applyConnectionRules(account);
            }

            if (StringUtils.equalsIgnoreCase(domainIn, "bellsouth.net")) {
                applyConnectionRules(account);
            }
        }
    }

    private void refreshAccounts2() {
        Track.it("Account created, let's notify service about this.", "RefreshAccounts");
        // If the channel fails to start, the failure is logged with its summary and stack trace
        // and then swallowed, so the account stays stored even when the service cannot be started.
        try {
            channel.start();
        } catch (Exception e) {
            Track.it("getMailService().refreshAccounts() failed: " + ThrowableUtils.getSummary(e), "RefreshAccounts");
            Track.it(e);
        }
    }

    /**
     * The account is added to the store first, so the listener, the rule changes and the channel
     * start all see it.
     */
    public void onAccountCreated(AccountModel account, ProviderSettings primarySettings, ProviderSettings imapSettings) {
        this.model.addAccount(account, primarySettings, imapSettings);
        AndroidUtils.getDependency(StringListener.class).onString(account.email);

        applyProviderFixes(account, primarySettings);

        refreshAccounts2();
    }

    /**
     * Incoming settings are the primary ones, outgoing go with them.
     */
    public void createAccount(AccountModel account, ProviderPair pair) {
        onAccountCreated(account, pair.incoming, pair.outgoing);
    }

    /**
     * Picks the primary settings in a fixed priority: SMTP, then POP3, then web, then fallback,
     * and test settings only when all of these are null. The IMAP settings go along as secondary
     * in every case except fallback, which passes null. For example, with SMTP null and POP3 set,
     * POP3 becomes primary even if web settings also exist.
     */
    public void onProvidersResolved(AccountModel account, ProviderSelection suggestedSettings) {
        if (suggestedSettings.smtpSettings != null) {
            onAccountCreated(account, suggestedSettings.smtpSettings, suggestedSettings.imapSettings);
            return;
        }

        if (suggestedSettings.pop3Settings != null) {
            onAccountCreated(account, suggestedSettings.pop3Settings, suggestedSettings.imapSettings);
            return;
        }

        if (suggestedSettings.webSettings != null) {
            onAccountCreated(account, suggestedSettings.webSettings, suggestedSettings.imapSettings);
            return;
        }

        if (suggestedSettings.fallbackSettings != null) {
            onAccountCreated(account, suggestedSettings.fallbackSettings, null);
            return;
        }

        onAccountCreated(account, suggestedSettings.testSettings, suggestedSettings.imapSettings);
    }
}
