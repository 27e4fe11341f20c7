/*
 * Probes a mail account's server settings and reports the outcome as an AutodiscoverResult.
 * Subclasses supply candidate settings through findProviders, and ProviderSelection.select groups
 * them. checkSettings then takes the first branch that applies: a WebDavAuthClient login, an
 * EwsServiceFactory setup, or a store probe followed by a transport check. Settings that pass are
 * stored through RemoteApi.saveSettings under the email's domain, and checkLogin runs only the
 * transport check. Neither method throws; unexpected exceptions are tracked and reported as
 * unknownFailure.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.utils.EmailAddressUtils;
import com.elmelia.ews.EwsServiceFactory;
import com.elmelia.ews.ValidationResult;
import com.elmelia.mail.ImapStoreChecker;
import com.elmelia.mail.MailTransportPool;
import com.elmelia.models.AccountModel;
import com.elmelia.providers.ProviderSelection;
import com.elmelia.providers.ProviderSettings;

import app.remote.RemoteApi;
import autodiscover.AutodiscoverResult;
import autodiscover.AutodiscoverStatus;
import exchange.auth.AccountSettingsFactory;
import exchange.auth.AuthReport;
import exchange.auth.WebDavAuthClient;

import java.util.List;

import javax.mail.MessagingException;

public abstract class ProviderSettingsChecker {
	private AutodiscoverResult result;
	private RemoteApi providerService;

	public ProviderSettingsChecker() {
		result = new AutodiscoverResult();
		providerService = DependencyLocator.getInstance3(RemoteApi.class);
	}

	/**
	 * Supplies candidate settings; both check methods pass the full email address here.
	 */
	protected abstract List<ProviderSettings> findProviders(String domain);

	/**
	 * Accepted shapes are imapSettings with smtpSettings or pop3Settings, webSettings alone, or
	 * fallbackSettings alone; pop3Settings without imapSettings, for example, is rejected.
	 */
	private boolean isConfigured(ProviderSelection selection) {
		if (selection.smtpSettings != null && selection.imapSettings != null)
			return true;

		if (selection.pop3Settings != null && selection.imapSettings != null)
			return true;

		if (selection.webSettings != null)
			return true;

		if (selection.fallbackSettings != null)
			return true;

		return false;
	}

	private ProviderSelection findProviderSettings(String email) {
		List<ProviderSettings> list = findProviders(email);
		return ProviderSelection.select(list);
	}

	/**
	 * Settings that are absent never count as passing, even with no recorded exception.
	 */
	private boolean isSuccessful(ProviderSettings smtpSettings, Exception testException) {
		return smtpSettings != null && testException == null;
	}

	private AutodiscoverResult errorResult(AutodiscoverStatus status) {
		AutodiscoverResult r = new AutodiscoverResult();
		r.status = status;
		return r;
	}

	/**
	 * The calls here pass a protocol name as errorMessage, telling which check failed.
	 */
	private AutodiscoverResult errorResultWithDetails(AutodiscoverStatus status, Exception exception,
			String errorMessage) {
		AutodiscoverResult r = new AutodiscoverResult();
		r.status = status;
		r.exception = exception;
		r.errorMessage = errorMessage;
		return r;
	}

	/**
	 * Failures are tracked and dropped, so a save error never turns a passed check into a failed
	 * result.
	 */
	private void saveSettings(String domain, ProviderSettings smtpSettings) {
		try {
			providerService.saveSettings(domain, smtpSettings);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	private AutodiscoverResult successResult(ProviderSelection selection) {
		AutodiscoverResult r = new AutodiscoverResult();
		r.status = AutodiscoverStatus.success;
		r.mailboxProvider = selection;
		return r;
	}

	/**
	 * Both the smtpSettings and pop3Settings probes go through here, each using its own protocol
	 * value.
	 */
	private void checkIncoming(ProviderSettings incomingSettings, AccountModel account) throws MessagingException {
		ImapStoreChecker storeChecker = new ImapStoreChecker(incomingSettings.protocol);
		storeChecker.check(incomingSettings, account);
	}

	private void checkOutgoing(ProviderSettings outgoingSettings, AccountModel account) throws MessagingException {
		MailTransportPool transportChecker = new MailTransportPool(outgoingSettings.protocol);
		transportChecker.check(outgoingSettings, account);
	}

	public AutodiscoverResult getResult() {
		return result;
	}

	public AutodiscoverResult checkSettings(AccountModel account) {
		try {
			// An address with no domain part ends the check before any provider lookup.
			String domain = EmailAddressUtils.getDomain(account.email);
			if (domain == null)
				return errorResult(AutodiscoverStatus.invalidEmailFormat);

			ProviderSelection selection = findProviderSettings(account.email);

			if (!isConfigured(selection)) {
				return errorResult(AutodiscoverStatus.providerSettingsNotFound);
			}

			// This branch returns without setting status; the outcome, including any exception
			// raised, travels in the AuthReport stored as settings.
			if (selection.webSettings != null) {
				AuthReport authReport = new AuthReport();
				try {
					WebDavAuthClient authClient = new WebDavAuthClient();
					authClient.authenticate(AccountSettingsFactory.create(account.email, selection.webSettings),
							authReport);
				} catch (Exception e) {
					authReport.setException(e);
				}

				AutodiscoverResult ar = new AutodiscoverResult();
				ar.mailboxProvider = selection;
				ar.settings = authReport;
				return ar;
			}

			if (selection.fallbackSettings != null) {
				// Setup errors are recorded rather than thrown, and the recorded error decides
				// between success and settingsOrCredentialsError.
				ValidationResult validationResult = new ValidationResult();
				try {
					EwsServiceFactory.createService(account.email, selection.fallbackSettings, validationResult);
				} catch (Exception e) {
					validationResult.recordError(e);
				}

				AutodiscoverResult ar = new AutodiscoverResult();
				ar.mailboxProvider = selection;
				ar.exchangeSettings = validationResult;
				if (validationResult.error == null) {
					ar.status = AutodiscoverStatus.success;
				} else {
					ar.status = AutodiscoverStatus.settingsOrCredentialsError;
				}
				return ar;
			}

			// First incoming probe; a failure is kept in imapException rather than ending the
			// method.
			if (selection.smtpSettings != null) {
				try {
					checkIncoming(selection.smtpSettings, account);
				} catch (Exception e) {
					selection.imapException = e;
				}
			}

			// pop3Settings is probed only when the first probe was absent or failed. For example,
			// if smtpSettings throws and pop3Settings passes, the check goes on to the outgoing
			// test.
			if (!isSuccessful(selection.smtpSettings, selection.imapException)) {
				if (selection.pop3Settings != null) {
					try {
						checkIncoming(selection.pop3Settings, account);
					} catch (Exception e) {
						selection.pop3Exception = e;
					}
				}
			}

			if (isSuccessful(selection.smtpSettings, selection.imapException)
					|| isSuccessful(selection.pop3Settings, selection.pop3Exception)
					|| isSuccessful(selection.webSettings, selection.testException)) {
				// ok
			} else {
				Exception e = null;
				String protocol = null;

				// Error precedence is imapException, then pop3Exception, otherwise the WebDAV
				// label with testException.
				if (selection.imapException != null) {
					protocol = ProtocolNames.PROTOCOL_IMAP;
					e = selection.imapException;
				} else if (selection.pop3Exception != null) {
					protocol = ProtocolNames.PROTOCOL_POP3;
					e = selection.pop3Exception;
				} else {
					protocol = ProtocolNames.PROTOCOL_WEBDAV;
					e = selection.testException;
				}

				return errorResultWithDetails(AutodiscoverStatus.settingsOrCredentialsError, e, protocol);
			}

			// By this point isConfigured guarantees that imapSettings is set, because the web and
			// fallback cases have already returned.
			try {
				checkOutgoing(selection.imapSettings, account);
			} catch (Exception e) {
				return errorResultWithDetails(AutodiscoverStatus.settingsOrCredentialsError, e,
						ProtocolNames.PROTOCOL_SMTP);
			}

			// Only settings whose probe passed are saved for the domain; more than one may be
			// saved.
			if (isSuccessful(selection.smtpSettings, selection.imapException))
				saveSettings(domain, selection.smtpSettings);

			if (isSuccessful(selection.pop3Settings, selection.pop3Exception))
				saveSettings(domain, selection.pop3Settings);

			// imapSettings is saved only when its protocol equals the SMTP name.
			if (isSuccessful(selection.imapSettings, selection.smtpException))
				if (ProtocolNames.PROTOCOL_SMTP.equals(selection.imapSettings.protocol))
					saveSettings(domain, selection.imapSettings);

			return successResult(selection);
		} catch (Exception e) {
			Track.it(e);
			return errorResultWithDetails(AutodiscoverStatus.unknownFailure, e, null);
		}
	}

	/**
	 * Runs only the outgoing check, skipping isConfigured and every incoming probe.
	 */
	public AutodiscoverResult checkLogin(AccountModel account) {
		try {
			String domain = EmailAddressUtils.getDomain(account.email);
			if (domain == null)
				return errorResult(AutodiscoverStatus.invalidEmailFormat);

			ProviderSelection selection = findProviderSettings(account.email);
			// If imapSettings is null, the failure arises inside this try and is reported as an
			// SMTP settings error.
			try {
				checkOutgoing(selection.imapSettings, account);
			} catch (Exception e) {
				return errorResultWithDetails(AutodiscoverStatus.settingsOrCredentialsError, e,
						ProtocolNames.PROTOCOL_SMTP);
			}

			return successResult(selection);
		} catch (Exception e) {
			Track.it(e);
			return errorResultWithDetails(AutodiscoverStatus.unknownFailure, e, null);
		}
	}
}
