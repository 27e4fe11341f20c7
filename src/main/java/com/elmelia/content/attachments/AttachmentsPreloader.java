/*
 * Runs attachment preloading on one background worker thread that sleeps until woken.
 * wakeUpWithCallback checks network, preference and storage conditions, records the email (or
 * every account for null) and an optional callback under the object lock, then counts down the
 * wake latch. The worker swaps out the pending set and callbacks, preloads each email through a
 * synchronous ServiceFacade call, and runs each email's callbacks after it, then those registered
 * without an email.
 */
package com.elmelia.content.attachments;

import app.collections.MultiValueMap;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.threading.TaskContext;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.AccountHelper;
import com.elmelia.MailMessage;
import com.elmelia.PreloadTarget;
import com.elmelia.ProtocolChecker;
import com.elmelia.ProtocolNames;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.mail.MailUtils;
import com.elmelia.offlinesession.OfflineErrors;
import com.elmelia.preferences.Preferences;
import com.elmelia.utils.AppUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class AttachmentsPreloader {
	/**
	 * When true, the next pass covers every account and pendingEmails is ignored.
	 */
	private boolean allPending;
	private CountDownLatch wakeLatch = new CountDownLatch(1);
	private Set<String> pendingEmails = new HashSet<String>();
	private MultiValueMap<String, CompletionCallback> pendingCallbacks = new MultiValueMap<String, CompletionCallback>();

	/**
	 * A fresh latch is installed as soon as the worker wakes, so requests arriving during a pass
	 * count it down and cause another pass.
	 */
	private void awaitWakeUp() throws InterruptedException {
		wakeLatch.await();
		wakeLatch = new CountDownLatch(1);
	}

	private PreloadTask createPreloadJob(String email, String protocol) {
		PreloadTask job;

		if (ProtocolNames.isImap(protocol)) {
			job = new PreloadTaskImap(email);
		} else if (ProtocolNames.isPop3(protocol)) {
			job = new PreloadTaskPop3(email);
		} else {
			// Protocols other than IMAP and POP3 throw; workerLoop logs it and still runs the
			// email's callbacks.
			throw new RuntimeException();
		}
		return job;
	}

	private void invokeCallback(CompletionCallback callback) {
		if (callback == null)
			return; // callbackless call

		callback.onDone();
	}

	private void invokeCallbacksFor(MultiValueMap<String, CompletionCallback> callbacks, String email) {
		if (!callbacks.containsKey(email))
			return;

		List<CompletionCallback> values = callbacks.getValues(email);
		invokeAll(values);
	}

	private void invokeAll(List<CompletionCallback> list) {
		for (CompletionCallback callbacks2 : list) {
			invokeCallback(callbacks2);
		}
	}

	private MultiValueMap<String, CompletionCallback> takeCallbacks() {
		MultiValueMap<String, CompletionCallback> value = pendingCallbacks;
		pendingCallbacks = new MultiValueMap<String, CompletionCallback>();
		return value;
	}

	private Set<String> takePendingEmails() {
		// Example: wakeUpFor("a") then wakeUpFor(null) yields every account from AccountHelper,
		// not just "a"; both fields are reset for the next batch.
		Set<String> value = allPending ? new HashSet<String>(AccountHelper.getEmailList()) : pendingEmails;
		allPending = false;
		pendingEmails = new HashSet<String>();
		return value;
	}

	private boolean isPreloadOnWifi() {
		return Preferences.getCopy().attachmentsPreloadOnWifi;
	}

	private void preloadEmail(String email) throws InterruptedException {
		log("processByEmail(%s)", email);

		String protocol = MailUtils.encodeText(email);

		// Only protocols accepted by ProtocolChecker.isLocalOrExchange are preloaded; others
		// return without a request.
		if (!ProtocolChecker.isLocalOrExchange(protocol)) {
			return;
		}

		PreloadTask job = createPreloadJob(email, protocol);

		MailMessage request = TaskFactory2.preloadAttachments(job);

		ServiceFacade service = new ServiceFacade(email);
		MailMessage responseMails = service.syncCall2(request);

		// A paused response is retried at once, with no limit, until the call ends another way.
		while (responseMails.error instanceof PausedException) {
			responseMails = service.syncCall2(request);
		}

		if (responseMails.error != null) {
			Track.it(responseMails.error);
		}
	}

	private void workerLoop() {
		while (true) {
			try {
				awaitWakeUp();

				log("run() -> wake up");

				Set<String> emails;
				MultiValueMap<String, CompletionCallback> callbacks;

				synchronized (this) {
					emails = takePendingEmails();
					callbacks = takeCallbacks();
				}

				try {
					// pending emails
					for (String email : emails) {
						try {
							preloadEmail(email);
						} catch (Exception ex) {
							Track.it(ex);
						} finally {
							// Runs even when the preload threw, so callers of wakeUpAndWait for
							// this email are released; null-email callbacks follow after all
							// emails.
							invokeCallbacksFor(callbacks, email);
						}
					}
				} finally {
					invokeCallbacksFor(callbacks, null); // null for all emails
				}
			} catch (InterruptedException iex) {
				Track.it(iex);
				return;
			} catch (Exception ex) {
				Track.it(ex);
			}
		}
	}

	private CompletionCallback latchCallback(final CountDownLatch latch) {
		return new CompletionCallback() {
			@Override
			public void onDone() {
				latch.countDown();
			}
		};
	}

	private static void log(String format, Object... args) {
		if (Track.isDisabled("Attachments")) {
			return;
		}

		Track.me("Attachments", "[AttachmentsPreloader] " + format, args);
	}

	public void start() {
		log("start");
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				TaskContext.threadState.set(PreloadTarget.AttachmentsPreloader);
				workerLoop();
			}
		};
		ThreadUtils.startThreadFor(getClass(), runnable);
	}

	/**
	 * Must not be called from the worker thread: the callback that releases the latch runs there.
	 */
	public void wakeUpAndWait(String email) {
		CountDownLatch latch = new CountDownLatch(1);
		CompletionCallback callback = latchCallback(latch);

		wakeUpWithCallback(email, callback);

		try {
			latch.await();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public void wakeUp2() {
		wakeUpFor(null);
	}

	public void wakeUpFor(String email) {
		wakeUpWithCallback(email, null);
	}

	public void wakeUpWithCallback(String email, CompletionCallback callback) {
		log("wakeUp(email = %s)", email);

		// Each early return still runs the callback, so a waiter in wakeUpAndWait is not left
		// blocked.
		if (OfflineErrors.lastError != null) {
			log("wakeUp() -> Content database error");
			Track.me("Warning", "Content database error: %s", OfflineErrors.lastError.getMessage());
			invokeCallback(callback);
			return;
		}

		if (!AppUtils.isNetworkAvailable()) {
			log("wakeUp() -> There is no WiFi");
			invokeCallback(callback);
			return;
		}

		if (!isPreloadOnWifi()) {
			log("wakeUp() -> 'Preload on WiFi' is OFF");
			invokeCallback(callback);
			return;
		}

		if (!AttachmentCleaner.isKeptOnSdcard()) {
			log("wakeUp() -> NOT keep attachments on SDCard");
			invokeCallback(callback);
			return;
		}

		synchronized (this) {
			{
				// Once every account is pending, single emails are not added, since the pass
				// already covers them.
				if (!allPending) {
					if (email == null) {
						allPending = true;
					} else {
						pendingEmails.add(email);
					}
				}
			}

			if (callback != null) {
				pendingCallbacks.put(email, callback);
			}
		}

		log("wakeUp() -> wake up");
		wakeLatch.countDown();
	}
}
