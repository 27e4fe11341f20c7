/*
 * Background uploader that copies queued sent messages into each account's server sent folder. A
 * thread started by start runs runLoop, which drains the queue and then blocks on a one-shot latch
 * until releaseWaiter, flush or a network-connected event opens it; each pass ends by refreshing
 * outgoing counters. flushPending runs a pass on the caller's thread instead, and the synchronized
 * block keeps it from overlapping the loop's pass. A successful upload deletes the queue entry,
 * while a failure raises its uploadAttempts and leaves it for a later pass.
 */
package com.elmelia.mail;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.ConnectedListener;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.google.inject.Inject;
import com.elmelia.MailMessage;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.eventing.EventBus2;
import com.elmelia.models.DraftMessageRepository;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDraft;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.utils.AppUtils;

import app.events.IntPairEvent;
import app.pending.CounterSync;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;

public class SentMailUploader {
	/**
	 * One-shot wake signal; runLoop swaps in a fresh latch after each wake, and volatile lets
	 * other threads count down the current one.
	 */
	private volatile CountDownLatch wakeLatch = new CountDownLatch(1);
	private EventBus2 connectionEvents = new EventBus2();
	private DraftMessageRepository mainModel = DependencyLocator.getInstance3(DraftMessageRepository.class);
	private LocalFolders queueModel = DependencyLocator.getInstance3(LocalFolders.class);
	private MessageFolder sentUploadQueue = queueModel.getFolderByType(FolderType.SentUploadQueue);
	private MessageFolder outboxQueue = LocalFolders.getSentFolder();
	private IntPairEvent networkMonitor = DependencyLocator.getInstance3(IntPairEvent.class);

	@Inject
	public SentMailUploader() {
		registerListeners();
	}

	private void registerListeners() {
		this.networkMonitor.addListener(this.connectionEvents, new ConnectedListener() {
			@Override
			public void onConnected() {
				onNetworkReady();
			}
		});
	}

	private void uploadAllQueued() throws InterruptedException {
		try {
			synchronized (this) {
				// Each queued id is uploaded under the account in the message's first From
				// address; ids whose message no longer loads are skipped.
				for (int messageId : listQueuedIds()) {
					MessageDraft message = loadQueuedMessage(messageId);
					if (message != null) {
						uploadMessage(message.from[0], message);
					}
				}
			}
		} finally {
			// Runs even when the pass is interrupted or fails.
			CounterSync.refreshOutgoingCounters();
		}
	}

	private MessageDraft loadQueuedMessage(int messageId) {
		return sentUploadQueue.findByMessageId("" + messageId);
	}

	private List<Integer> listQueuedIds() {
		return sentUploadQueue.getUnseenUids();
	}

	private AccountPreferences findAccountPreferences(String accountEmail) {
		AccountPreferences preferences = AccountPreferences.forEmail(accountEmail);
		String accountToReuse = preferences.accountToReuse;
		// Example: if a@x names b@y as the account to reuse and b@y has preferences, b@y's sent
		// folder and server receive the copy; otherwise a@x's own preferences are used.
		if (accountToReuse == null) {
			return preferences;
		}

		AccountPreferences reusedPreferences = AccountPreferences.forEmail(accountToReuse);
		if (reusedPreferences == null) {
			return AccountPreferences.forEmail(accountEmail);
		}

		return reusedPreferences;
	}

	private void markUploaded(MessageDraft message) {
		sentUploadQueue.deleteByIds("" + message.id);
	}

	private void markFailed(MessageDraft message) {
		++message.uploadAttempts;
		sentUploadQueue.updateMessage(message);
	}

	private void uploadMessage(String accountEmail, MessageDraft message) throws InterruptedException {
		Track.it("[SentMailUploader] uploadMessage", "SentMail");
		Exception error;
		try {
			uploadToSentFolder(accountEmail, message);
			error = null;
		} catch (InterruptedException x) {
			// Interruption is rethrown so runLoop can exit.
			throw x;
		} catch (Exception x) {
			// Every other exception counts as a failed attempt.
			error = x;
			Track.it(x);
		}

		if (error == null) {
			Track.it("[SentMailUploader] uploadMessage succeeded", "SentMail");
			markUploaded(message);
		} else {
			Track.it("[SentMailUploader] uploadMessage failed", "SentMail");
			markFailed(message);
		}
	}

	protected void uploadToSentFolder(String accountEmail, MessageDraft message) throws Exception {
		SharedFileInputStream stream = new SharedFileInputStream(message.path);
		try {
			AccountPreferences preferences = findAccountPreferences(accountEmail);
			String account = preferences.email;
			// With no sent folder nothing is uploaded and no exception is thrown, so uploadMessage
			// treats it as success and removes the entry.
			if (preferences.hasSentFolder()) {
				MimeMessage mimeMessage = AppUtils.parseMimeMessage(stream);
				MailMessage command = TaskFactory2.uploadMail(mimeMessage, preferences.sentFolder);
				ServiceFacade facade = new ServiceFacade(account);
				// Blocks until the command completes; an error in the result is rethrown as an
				// exception so the attempt is marked failed.
				MailMessage result = facade.syncCall2(command);

				if (result.error != null) {
					result.throwError();
				}
			}
		} finally {
			stream.close();
		}
	}

	protected void runLoop() {
		Track.it("[SentMailUploader] run", "SentMail");

		try {
			while (true) {
				uploadAllQueued();
				this.wakeLatch.await();
				// A new latch is needed because a counted-down latch stays open.
				this.wakeLatch = new CountDownLatch(1);
			}
		} catch (InterruptedException x) {
			return;
		}
	}

	protected void onNetworkReady() {
		onConnected();
	}

	public void onConnected() {
		this.mainModel.resetUploadAttempts();
		releaseWaiter();
	}

	public void flushPending() throws InterruptedException {
		this.mainModel.resetUploadAttempts();
		// Runs the pass on the calling thread and propagates InterruptedException to the caller.
		uploadAllQueued();
	}

	public void start() {
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				runLoop();
			}
		});
	}

	public void releaseWaiter() {
		this.wakeLatch.countDown();
	}

	/**
	 * Wakes the upload loop, so the queued messages go now.
	 */
	public void flush() {
		releaseWaiter();
	}
}
