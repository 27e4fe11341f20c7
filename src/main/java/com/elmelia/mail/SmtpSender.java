/*
 * Runs the background outbox sender. After a three-second pause its thread repeats passes over the
 * due unsent message ids: ids with a registered error are skipped, messages at five send attempts
 * are capped, and the rest go to sendMessage, whose buildMessage both builds and sends over EWS,
 * WebDAV or SMTP. Between passes the thread blocks on a one-shot latch that wakeUp opens, reached
 * from network-connected and license-changed events, the two-minute timer and stop. Success passes
 * the message to SentMailSaver, flags the replied-to message and tells SentMailListeners; failure
 * bumps counters and may register an error.
 */
package com.elmelia.mail;

import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.ConnectedListener;
import com.jalnetor.commons.protection.LicenseChangedEvent;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.CommonUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.google.inject.Inject;
import com.sun.mail.smtp.SMTPMessage;
import com.elmelia.AppConstants;
import com.elmelia.AutoConfigTask;
import com.elmelia.ExceptionInfo;
import com.elmelia.MailMessage;
import com.elmelia.OutboxStatus;
import com.elmelia.PendingErrors;
import com.elmelia.ProtocolNames;
import com.elmelia.Scheduler;
import com.elmelia.SleepBlocker;
import com.elmelia.Strings;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.dependency.ServiceLocator;
import com.elmelia.eventing.EventBus2;
import com.elmelia.drafts.PendingDeleteManager;
import com.elmelia.errors.ErrorContext;
import com.elmelia.exceptions.MaxSendAttemptsCountExceededException;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.ProviderSettingsRepository;
import com.elmelia.models.ResultListener;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.StringPairListener;
import com.elmelia.utils.AppUtils;

import app.events.IntPairEvent;
import listeners.ListenerSet;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import javax.mail.Flags;
import javax.mail.MessagingException;
import javax.mail.Service;
import javax.mail.internet.MimeMessage;

public class SmtpSender {
	/**
	 * One-shot wake signal replaced after each wake; volatile so wakeUp from other threads counts
	 * down the current latch.
	 */
	private volatile CountDownLatch wakeLatch = new CountDownLatch(1);
	private ListenerSet<SentMailListener> listeners = new ListenerSet<SentMailListener>();
	private EventBus2 connectionEvents = new EventBus2();
	private DraftMessageRepository mainModel = DependencyLocator.getInstance3(DraftMessageRepository.class);
	private ProviderFinder providers = DependencyLocator.getInstance3(ProviderFinder.class);
	private AccountStore accountModel = DependencyLocator.getInstance3(AccountStore.class);
	private IntPairEvent networkMonitor = DependencyLocator.getInstance3(IntPairEvent.class);
	private LocalFolders sentModel = DependencyLocator.getInstance3(LocalFolders.class);
	private OutboxStatus notifier = DependencyLocator.getInstance3(OutboxStatus.class);
	private PendingDeleteManager drafts = DependencyLocator.getInstance3(PendingDeleteManager.class);

	private final SleepBlocker sleepBlocker = DependencyLocator.getInstance3(SleepBlocker.class);

	@Inject
	public SmtpSender() {
		registerListeners();
	}

	/**
	 * True only for settings whose protocol is ProtocolNames.PROTOCOL_WEBDAV; getSettings and
	 * buildMessage use it to pick the WebDAV path, and null settings give false.
	 */
	private boolean isSmtp(ProviderSettings settings) {
		if (settings == null) {
			return false;
		}
		return ProtocolNames.PROTOCOL_WEBDAV.equals(settings.protocol);
	}

	private String[] asArray(String... strings) {
		return strings;
	}

	private void registerListeners() {
		this.networkMonitor.addListener(this.connectionEvents, new ConnectedListener() {
			@Override
			public void onConnected() {
				onNetworkReady();
			}
		});

		this.networkMonitor.addListener(this.connectionEvents, new LicenseChangedEvent() {
			@Override
			public void onChanged() {
				onChanged2();
			}
		});
	}

	/**
	 * True only for settings whose protocol is ProtocolNames.PROTOCOL_EWS, which buildMessage
	 * sends through MailSenders.sendWithEws.
	 */
	private boolean isSmtps(ProviderSettings settings) {
		if (settings == null) {
			return false;
		}
		return ProtocolNames.PROTOCOL_EWS.equals(settings.protocol);
	}

	/**
	 * Incoming server settings of the account, or null when no server pair is known; used for the
	 * POP3-before-SMTP login.
	 */
	private ProviderSettings findProviderSettings(AccountModel account) {
		ProviderPair pair = this.providers.getServers(account.email);
		if (pair == null) {
			return null;
		}
		return pair.incoming;
	}

	private MessageDraft loadMessage(int messageId) {
		try {
			return this.mainModel.findDraftInBase("" + messageId);
		} catch (Exception x) {
			Track.it(x);
			return null;
		}
	}

	private List<Integer> listQueuedIds() {
		return this.mainModel.getDueUnsentMessageIds();
	}

	/**
	 * Returns the account to reuse when one is set and has preferences, otherwise the account
	 * itself; e.g. a@x reusing b@y gives b@y.
	 */
	private String resolveAccountToReuse(String account) {
		AccountPreferences preferences = AccountPreferences.forEmail(account);
		String accountToReuse = preferences.accountToReuse;
		if (accountToReuse == null)
			return account;

		AccountPreferences reusedPreferences = AccountPreferences.forEmail(accountToReuse);
		if (reusedPreferences == null)
			return account;

		return accountToReuse;
	}

	private List<ProviderSettings> findAlternateSettings(AccountModel account) {
		ProviderSettingsRepository providerSettings = DependencyLocator.getInstance3(ProviderSettingsRepository.class);
		return providerSettings.findByAccount(account);
	}

	private AccountModel getAccount(MessageDraft message) {
		return this.accountModel.getAccountByEmail(message.from[0]);
	}

	private ProviderSettings getSettings(AccountModel account) {
		ProviderPair pair = this.providers.getServers(account.email);
		if (pair == null) {
			return null;
		}
		// WebDAV and EWS accounts send through their incoming settings; all others use the
		// outgoing settings.
		if (isSmtp(pair.incoming) || isSmtps(pair.incoming)) {
			return pair.incoming;
		}
		return pair.outgoing;
	}

	private boolean isEnabled() {
		boolean showPreview = AppConstants.showPreview;
		return true;
	}

	private void pop3BeforeSmtp(AccountModel account) throws MessagingException {
		ProviderSettings providerSettings = findProviderSettings(account);
		if (providerSettings == null) {
			return;
		}
		// POP-before-SMTP: logging in to the POP3 store and closing it is the whole step; non-POP3
		// incoming servers need nothing.
		if (!ProtocolNames.isPop3(providerSettings.protocol)) {
			return;
		}
		Service store = MailUtils.createStore(providerSettings, account);
		if (store != null) {
			store.close();
		}
	}

	private void applySignature(MessageDraft message) {
		if (message.signature == null) {
			return;
		}

		// The plain-text body receives the signature converted from HTML, the HTML body receives
		// it as is; a null body is left alone.
		String signaturePlain = HtmlUtils.htmlToPlainText(message.signature);

		if (message.text != null) {
			message.text = message.text.replace("{{elmelia.signature}}", signaturePlain);
		}

		if (message.html != null) {
			message.html = message.html.replace("{{elmelia.signature}}", message.signature);
		}

	}

	private void saveToSent(MessageDraft message, final MimeMessage mimeMessage) {
		SentMailSaver sentMailSaver = DependencyLocator.getInstance3(SentMailSaver.class);
		String accountToReuse = resolveAccountToReuse(message.from[0]);

		// A failure to save is only logged, so the send still counts as done.
		try {
			sentMailSaver.onSent2(accountToReuse, message, mimeMessage);
		} catch (Exception x) {
			Track.it(x);
		}

		// The draft is re-read by id so the pending delete uses its current draft account, folder,
		// uid and id; a missing draft skips it.
		MessageDraft actualMessage = this.mainModel.findDraftById("" + message.id);
		if (actualMessage != null) {
			this.drafts.addPendingDelete(actualMessage.draftAccount, actualMessage.draftFolder, actualMessage.draftUid, actualMessage.draftId);
		}
	}

	private void sendMessage(MessageDraft message) throws Exception {
		AccountModel account = getAccount(message);
		// Without a known sender account or the Sent and Outbox folders, the method returns
		// without sending or counting an attempt.
		if (account == null) {
			return;
		}

		MessageFolder sentFolder = this.sentModel.getFolderByType(FolderType.Sent);
		MessageFolder outboxFolder = this.sentModel.getFolderByType(FolderType.Outbox);
		if (sentFolder == null) {
			return;
		}
		if (outboxFolder == null) {
			return;
		}

		message.account = account.email;

		// The account is stored before sending, while text and html still hold the signature
		// placeholder.
		outboxFolder.updateMessage(message);

		message.date = AppUtils.getCurrentDate();
		MimeMessage mimeMessage = null;
		Exception ex = null;

		// Bodies are saved here and restored in finally, so the signature replacement reaches only
		// the built MIME message and not the stored draft.
		String text = message.text;
		String html = message.html;
		ProviderSettings settings = null;
		try {
			applySignature(message);
			settings = getSettings(account);
			// Test switch: a simulated timeout sends the message down the failure path.
			if (AppUtils.simulateSocketTimeout) {
				throw new SocketTimeoutException(Strings.keepText("Simulated exception"));
			}

			if (AppUtils.enableTrace) {
				throw new Exception(Strings.keepText("Simulated exception"));
			}
			// buildMessage also sends the message; a null result means it went through EWS, so
			// recordRecipients is skipped below.
			mimeMessage = buildMessage(message, account, settings);
		} catch (Exception x) {
			Track.it(x);
			ex = x;
		} finally {
			message.text = text;
			message.html = html;
		}

		try {
			if (ex == null) {
				if (mimeMessage != null) {
					recordRecipients(mimeMessage);
				}

				message.lastError = null;
				saveToSent(message, mimeMessage);
				markAnswered(message);
				// A throwing listener is logged and does not stop the others.
				for (SentMailListener listener : this.listeners.snapshot()) {
					try {
						listener.onSent();
					} catch (Exception x) {
						Track.it(x);
					}
				}
			} else {
				// sendAttemptsCount feeds the 5-attempt cap in runLoop; failureCount feeds the
				// 25-failure removal of silent messages.
				++message.sendAttemptsCount;
				++message.failureCount;
				outboxFolder.updateMessage(message);
				// Silent messages never register an error; they are deleted once failureCount
				// reaches 25.
				if (message.silent && message.failureCount >= 25) {
					outboxFolder.deleteByIds("" + message.id);
				}
				if (!message.silent) {
					// The registered error carries the account and its SMTP certificate chain, and
					// makes runLoop skip this id until the error is removed.
					ErrorContext errorInfo = new ErrorContext(ex);
					errorInfo.host = account.email;
					errorInfo.certificateHost = account.email;
					errorInfo.certificateChain = DependencyLocator.getInstance3(CertificateStore.class).getResult(account.email, ProtocolNames.PROTOCOL_SMTP).certificates;
					if (settings != null) {
						errorInfo.user = settings.username;
					}
					ErrorRegistry.addError(message.id, errorInfo);
					this.notifier.refresh();
				}
			}
		} catch (Exception x) {
			// Reached when the success or failure bookkeeping itself throws; each recovery step
			// has its own try so one failure does not block the next.
			try {
				PendingErrors.add(new ExceptionInfo(x, SmtpSender.class));
			} catch (Exception x1) {
				Track.it(x1);
			}

			// Give up on the message and move it out of the outbox
			try {
				// Five matches runLoop's attempt cap, so the message is not tried again even if
				// the move fails.
				message.sendAttemptsCount = 5;
				outboxFolder.updateMessage(message);
			} catch (Exception x1) {
				Track.it(x1);
			}

			try {
				outboxFolder.moveMessage(message, sentFolder);
			} catch (Exception x1) {
				Track.it(x1);
			}
		}
	}

	private void recordRecipients(MimeMessage message) throws MessagingException {
		AutoConfigTask autoConfig = new AutoConfigTask();
		// All recipient addresses go through AutoConfigTask and the resulting emails are added to
		// the folder model.
		autoConfig.addRecipients(message.getAllRecipients());
		ServiceLocator.getFolderModel().addRecipients(autoConfig.getEmails());
	}

	private void markAnswered(MessageDraft message) {
		String uid = message.replyToUid;
		// Only replies carry replyToUid; other messages skip the flag update.
		if (uid == null)
			return;

		AppUtils.refreshPocSession(uid);

		ServiceFacade facade = new ServiceFacade(message.replyToAccount);
		// The ANSWERED flag is set asynchronously on the original message in its account and
		// folder; a failure is only logged.
		facade.executeWithCallback(TaskFactory2.updateFlags(message.replyToFolder, asArray(message.replyToUid), Flags.Flag.ANSWERED, true), new TaskCallback() {
			@Override
			public void onComplete(MailMessage command) {
				if (command.error != null) {
					Track.it(command.error);
				}
			}
		});
	}

	public void wakeUp() {
		// If the loop is mid-pass, the latch is already open when it next waits, so another pass
		// follows at once.
		this.wakeLatch.countDown();
	}

	public void addListener(SentMailListener listener) {
		this.listeners.add(listener);
	}

	protected void onTimerExpired() {
		// Fired two minutes after a network-ready event: drops resolved errors so those messages
		// become eligible, then wakes the loop.
		ErrorRegistry.removeResolved();
		wakeUp();
	}

	protected MimeMessage buildMessage(MessageDraft message, AccountModel account, ProviderSettings settings) throws MessagingException, IOException {
		SMTPMessage mimeMessage = null;
		// No settings means nothing can be sent: the exception keeps the message in the outbox.
		if (settings == null) {
			Track.it("Settings can't be found for " + account.email, "Dev");
			throw new MessagingException("Settings can't be found for " + account.email);
		}

		// Runs before building, so a POP3 login failure aborts the send with its
		// MessagingException.
		if (settings.pop3beforeSmtp) {
			pop3BeforeSmtp(account);
		}

		MessageParams params = MessageBuilder.createParams(message);
		if (isSmtps(settings)) {
			// The EWS path sends from the parameters and leaves mimeMessage null.
			MailSenders.sendWithEws(account.email, params);
		} else {
			mimeMessage = MessageBuilder.createMessage(params);
			if (isSmtp(settings)) {
				MailSenders.sendWithWebDav(account.email, mimeMessage);
			} else {

				// Read-receipt and delivery-notification requests are added only on the SMTP path.
				if (message.requestReadReceipt) {
					MessageBuilder.addReadReceipt(message, mimeMessage);
				}
				if (message.requestDeliveryReport) {
					MessageBuilder.addDeliveryNotification(message, mimeMessage);
				}

				MessagingException firstException = null;
				try {
					MailSenders.sendSmtp(account, settings, mimeMessage);
				} catch (MessagingException e) {
					// Fall back to the other known settings of the account
					firstException = e;
					for (ProviderSettings providerSettings : findAlternateSettings(account)) {
						try {
							MailSenders.sendSmtp(account, providerSettings, mimeMessage);
							firstException = null;
							break;
						} catch (MessagingException e1) {
							continue;
						}
					}

					// Example: the primary fails, alternate A fails and B succeeds, so the method
					// returns normally; if all fail, or there are none, the primary's exception is
					// thrown, not an alternate's.
					if (firstException != null) {
						throw firstException;
					}
				}
			}

		}

		return mimeMessage;
	}

	protected void onChanged2() {
		wakeUp();
	}

	protected void onNetworkReady() {
		// Clears resolved errors, wakes now, and schedules one more wake two minutes later.
		ErrorRegistry.removeResolved();
		wakeUp();

		Scheduler.schedule(new TimerTask() {
			@Override
			public void run() {
				onTimerExpired();
			}
		}, DateUtils.minutesToMilliseconds(2L));
	}

	public void removeListener(SentMailListener listener) {
		this.listeners.remove(listener);
	}

	protected void runLoop() {
		CommonUtils.sleepSeconds(3);

		while (true) {
			try {
				// SmtpActivityListener dispatchers see busy at the start of each pass and idle
				// before the wait.
				networkMonitor.getDispatcher(SmtpActivityListener.class).onBusy();

				if (isEnabled()) {

					// stayAwake is paired with allowSleep in finally, so the device may sleep
					// again even when a pass throws.
					sleepBlocker.stayAwake();
					try {
						Track.it("SmtpSender. Next iteration.", "Smtp");

						for (int messageId : listQueuedIds()) {
							// Ids with a registered error wait until the error is removed from
							// ErrorRegistry.
							if (ErrorRegistry.hasError(messageId)) {
								continue;
							}
							try {
								MessageDraft message = loadMessage(messageId);
								// Example: after five failed sends sendAttemptsCount is 5; a
								// silent message is then skipped quietly, while any other gets a
								// MaxSendAttemptsCountExceededException error and the outbox views
								// are refreshed.
								if (message.sendAttemptsCount >= 5) {
									if (message.silent) {
										continue;
									}
									ErrorRegistry.addError(messageId, new ErrorContext(new MaxSendAttemptsCountExceededException()));
									AppUtils.getInstance(StringPairListener.class).handle(null, LocalFolders.getOutboxFolderId());
									notifier.refresh();
									AppUtils.getInstance(ResultListener.class).onFolderChanged(FolderType.Outbox);
									continue;
								}

								sendMessage(message);
							} catch (Exception x) {
								// One message's failure is logged and the pass moves on.
								Track.it(x);
							}
						}
					} finally {
						sleepBlocker.allowSleep();
					}
				}

				networkMonitor.getDispatcher(SmtpActivityListener.class).onIdle();

				// Blocks until wakeUp; the fresh latch then arms the next wait.
				this.wakeLatch.await();
				this.wakeLatch = new CountDownLatch(1);
				// onStart is sent after each wake, before the next pass.
				for (SentMailListener listener : this.listeners.snapshot()) {
					try {
						listener.onStart();
					} catch (Exception x) {
						Track.it(x);
					}
				}
			} catch (InterruptedException x) {
				// Interruption ends the thread.
				return;
			} catch (Exception t) {
				// Any other exception is logged and the loop continues with the next pass.
				Track.it(t);
			}
		}
	}

	public void stop() {
		// Does not end the thread: it clears every registered error, resets send attempt counts
		// and wakes the loop, so blocked messages get another pass.
		ErrorRegistry.clearErrors();
		AppUtils.getModel().resetSendAttempts();
		wakeUp();
	}

	/**
	 * Holds for Undo left by an earlier process are released: their undo windows ended with it.
	 */
	public void start() {
		this.mainModel.clearCanUndoSent();
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				runLoop();
			}
		});
	}
}
