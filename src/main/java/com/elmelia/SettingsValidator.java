/*
 * Checks an account's mail server settings by connecting with them, and turns the outcome into a
 * SettingsValidationResult. validateAccount asks the subclass for candidate ProviderSettings and
 * keeps the first of each protocol in a SettingsPack. It verifies incoming mail first, with imap
 * tried before pop3 and pop3 used only as a fallback, then verifies smtp, and reports the first
 * failure together with its protocol. When verification passes, each working setting is sent
 * through the IWebProtocol taken from Ioc at construction; a failed submission is only tracked and
 * never changes the result. Any unexpected exception becomes an unknownFailure result instead of
 * propagating.
 */
package com.elmelia;

import com.elmelia.dependency.Ioc;
import com.elmelia.diag.Track;
import com.elmelia.exceptions.SettingsValidationResult;
import com.elmelia.exceptions.SettingsValidationStatus;
import com.elmelia.mail.IncomingConnector;
import com.elmelia.mail.SmtpConnector;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.providers.SettingsPack;
import com.elmelia.utils.EmailUtils;
import com.elmelia.web.IWebProtocol;

import java.util.ArrayList;

import javax.mail.MessagingException;

public abstract class SettingsValidator {
    /**
     * Holds an empty result created with the validator. validateAccount builds and returns new
     * result objects and never stores them here, so getResult returns this initial instance.
     */
    private SettingsValidationResult _result = new SettingsValidationResult();
    private IWebProtocol _webProtocol;

    public SettingsValidator() {
        _webProtocol = Ioc.get(IWebProtocol.class);
    }

    public SettingsValidationResult getResult() {
        return _result;
    }

    /**
     * Supplies the candidate settings for an address; items may come in any order, and
     * getSetupSettingsPack keeps only the first one per protocol.
     */
    protected abstract ArrayList<ProviderSettings> getSetupSettings(String email);

    public SettingsValidationResult validateAccount(Account account) {
        try {
            // A null domain means the address could not be split, so no lookup or connection is
            // attempted.
            String domain = EmailUtils.getDomain(account.email);
            if (domain == null) {
                return result(SettingsValidationStatus.invalidEmailFormat);
            }

            SettingsPack settings = getSetupSettingsPack(account.email);

            // The domain "foo.bar" returns success with whatever settings were found, before the
            // completeness check and without any connection.
            if (domain.equals("foo.bar")) {
                return success(settings);
            }

            // At least one incoming protocol and smtp are both required; for example, finding only
            // imap and pop3 gives providerSettingsNotFound.
            if ((settings.imap == null && settings.pop3 == null) || settings.smtp == null) {
                return result(SettingsValidationStatus.providerSettingsNotFound);
            }

            // An imap failure is stored on the pack rather than returned, so pop3 still gets a
            // chance.
            try {
                if (settings.imap != null) {
                    validateIncomingSettings(settings.imap, account);
                }
            } catch (Exception e) {
                settings.imapError = e;
            }

            // pop3 is only tried when imap is unavailable or failed
            try {
                if (!isOk(settings.imap, settings.imapError)) {
                    if (settings.pop3 != null) {
                        validateIncomingSettings(settings.pop3, account);
                    }
                }
            } catch (Exception e) {
                settings.pop3Error = e;
            }

            // Reached only when neither incoming protocol verified. Because the earlier check
            // guarantees that some incoming setting exists, an imap error takes priority;
            // otherwise imap was absent and the pop3 error is reported.
            if (!isOk(settings.imap, settings.imapError) && !isOk(settings.pop3, settings.pop3Error)) {
                Exception exception = null;
                String protocol = null;
                if (settings.imapError != null) {
                    exception = settings.imapError;
                    protocol = Protocols.imap;
                } else {
                    exception = settings.pop3Error;
                    protocol = Protocols.pop3;
                }

                return result(SettingsValidationStatus.settingsOrCredentialsError, exception, protocol);
            }

            // Smtp is verified only after an incoming protocol works, so a failure here is
            // reported with Protocols.smtp.
            try {
                validateOutgoingSettings(settings.smtp, account);
            } catch (Exception e) {
                return result(SettingsValidationStatus.settingsOrCredentialsError, e, Protocols.smtp);
            }

            // Only the incoming protocol that actually verified is submitted: imap when it passed,
            // otherwise pop3.
            if (isOk(settings.imap, settings.imapError)) {
                submitSuccessfulSettings(domain, settings.imap);
            }
            if (!isOk(settings.imap, settings.imapError) && isOk(settings.pop3, settings.pop3Error)) {
                submitSuccessfulSettings(domain, settings.pop3);
            }
            if (isOk(settings.smtp, settings.smtpError)) {
                submitSuccessfulSettings(domain, settings.smtp);
            }


            return success(settings);
        } catch (Exception e) {
            return result(SettingsValidationStatus.unknownFailure, e, null);
        }
    }

    /**
     * Builds a failure result carrying the exception and the name of the protocol that failed; the
     * protocol is null for unknownFailure.
     */
    private SettingsValidationResult result(SettingsValidationStatus status, Exception exception, String protocol) {
        SettingsValidationResult result = new SettingsValidationResult();
        result.status = status;
        result.exception = exception;
        result.protocol = protocol;

        return result;
    }

    private SettingsValidationResult success(SettingsPack settings) {
        SettingsValidationResult result = new SettingsValidationResult();
        result.status = SettingsValidationStatus.success;
        result.settings = settings;

        return result;
    }

    private SettingsValidationResult result(SettingsValidationStatus status) {
        SettingsValidationResult result = new SettingsValidationResult();
        result.status = status;

        return result;
    }

    /**
     * A protocol counts as working only when settings for it exist and no error was recorded, so
     * an absent protocol is never ok.
     */
    private boolean isOk(ProviderSettings settings, Exception error) {
        return settings != null && error == null;
    }

    /**
     * Submission problems are passed to Track.it and swallowed, so a reporting failure cannot turn
     * a verified account into an error.
     */
    private void submitSuccessfulSettings(String domain, ProviderSettings settings) {
        try {
            _webProtocol.submitSuccessfulSettings(domain, settings);
        } catch (Exception e) {
            Track.it(e);
        }
    }

    /**
     * Sorts items into the pack by protocol name: the first smtp, pop3, imap and test items win,
     * and other names are ignored. For example, [imap A, smtp B, imap C] gives imap A and smtp B.
     * A null list or a null protocol throws, which validateAccount turns into unknownFailure.
     */
    private SettingsPack getSetupSettingsPack(String email) {
        ArrayList<ProviderSettings> items = getSetupSettings(email);

        SettingsPack settings = new SettingsPack();
        for (ProviderSettings item : items) {
            if (item.protocol.equals("smtp")) {
                if (settings.smtp == null) {
                    settings.smtp = item;
                }
            } else if (item.protocol.equals("pop3")) {
                if (settings.pop3 == null) {
                    settings.pop3 = item;
                }
            } else if (item.protocol.equals("imap")) {
                if (settings.imap == null) {
                    settings.imap = item;
                }
            } else if (item.protocol.equals("test")) {
                if (settings.test == null) {
                    settings.test = item;
                }
            }
        }
        return settings;
    }

    private void validateOutgoingSettings(ProviderSettings settings, Account account) throws MessagingException {
        SmtpConnector connector = new SmtpConnector();
        connector.verify(settings, account);
    }

    /**
     * The connector is built with the item's own protocol, so this one method verifies both imap
     * and pop3 settings.
     */
    private void validateIncomingSettings(ProviderSettings settings, Account account) throws MessagingException {
        IncomingConnector connector = new IncomingConnector(settings.protocol);
        connector.verify(settings, account);
    }

}
