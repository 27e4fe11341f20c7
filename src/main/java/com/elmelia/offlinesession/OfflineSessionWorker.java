/*
 * Background consumer that replays queued offline move commands. Each CompletionLatch it takes
 * triggers one pass: the pass drains pending errors, reads the queue's snapshot and runs every
 * command, removing the ones that finish. A network-type failure leaves a command for a later
 * pass, and any other failure records the error on the command. Valid or copy-only commands are
 * moved one message at a time, by import, upload to the target account and delete at the source;
 * all other commands go to the server as a single move call. Passes are started by the queue, by
 * network reconnection and by runAndWait, which blocks until its own pass ends.
 */
package com.elmelia.offlinesession;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.ConnectedListener;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.elmelia.ExceptionInfo;
import com.elmelia.PendingErrors;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.drafts.PriorityQueueWorker;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.DisconnectedException;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.service.ClosedButYouAreStillCalling;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.util.List;

import javax.mail.MessageRemovedException;
import javax.mail.internet.MimeMessage;

public class OfflineSessionWorker extends PriorityQueueWorker<CompletionLatch> {

	private OfflineQueue queue;
	private EventBus2 eventBus = new EventBus2();
	protected OfflineMailboxMessageRepository pocHelper;

	public OfflineSessionWorker() {
		this.pocHelper = AppUtils.getPocManager();
		this.start();
		this.registerNetworkListener();
	}

	private void registerNetworkListener() {
		AppUtils.getPgpService().subscribe(eventBus, new ConnectedListener() {
			@Override
			public void onConnected() {
				// A reconnect starts a new pass, so commands left pending after network errors are
				// tried again.
				runInBackground();
			}
		});
	}

	private void process(OfflineMoveCommand command) throws Exception {
		// Valid commands and copy-only commands go message by message through the target account;
		// all others become one server-side move.
		if (command.isValid() || command.isCopyOnly) {
			processAll(command);
		} else {
			sendOperation(command);
		}
	}

	private void sendOperation(OfflineMoveCommand command) throws Exception {
		ServiceFacade facade = new ServiceFacade(command.email);
		// The account's queued marks go first: they name the messages by the source folder's uids,
		// and the move carries the flags the server then holds.
		facade.syncCall2(TaskFactory2.createPlayCommands()).release();
		facade.syncCall2(TaskFactory2.moveMessagesInBackground(command.uids, command.sourcePath, command.targetPath, command.isSpamMove)).release();
	}

	private void processAll(OfflineMoveCommand command) throws Exception {
		for (String uid : command.uids) {
			moveMessage(command, uid);
		}
	}

	private void moveMessage(OfflineMoveCommand command, String uid) throws Exception {
		// The temp file is deleted in the finally block on every path, including the early
		// returns.
		File f = AppUtils.getTempFile();

		try {
			try {
				AppUtils.importFile(command.email, command.sourcePath, uid, f);
			} catch (MessageNoLongerExistsOnDevice e) {
				Track.it(e);
				return;
			} catch (MessageRemovedException e) {
				Track.it(e);
				return;
			}

			MimeMessage message = AppUtils.readMimeMessage(f);
			String messageId = AppUtils.getMessageId(message);
			// A message without a Message-ID gets one allocated once per command and saved through
			// the queue; a rerun after a partial failure stamps that same id again.
			if (messageId == null) {
				if (command.allocatedMessageId == null) {
					command.allocatedMessageId = AppUtils.newMessageId();
					queue.setAllocatedMessageId(command.id, command.allocatedMessageId);
				}

				AppUtils.setMessageId(message, command.allocatedMessageId);
			}

			AppUtils.sendViaChannel(command.targetEmail, TaskFactory2.uploadMailFull(message, command.targetPath, "moveBetweenAccounts"));

			// Copy-only commands leave the source message in place.
			if (command.isCopyOnly) {
				return;
			}

			// This is reached only after the upload call returns, so an upload that throws leaves
			// the source message undeleted.
			AppUtils.sendViaChannel(command.email, TaskFactory2.deleteMessagesPermanently(command.sourcePath, AndroidUtils.arrayOf(new String[] { uid })));
		} finally {
			AppUtils.deleteQuietly(f);
		}
	}

	@Override
	protected void processQueue() throws InterruptedException {
		// Resolved on the worker thread just before the loop starts, not in the constructor.
		this.queue = DependencyLocator.getInstance3(OfflineQueue.class);
		super.processQueue();
	}

	@Override
	protected void process(CompletionLatch latch) {
		try {
			PendingErrors.drain();

			List<OfflineMoveCommand> commands = this.queue.snapshot();

			// An empty queue ends the pass early; the finally block still releases the latch.
			if (AndroidUtils.isEmptyList(commands)) {
				return;
			}

			for (OfflineMoveCommand command : commands) {
				try {
					process(command);
					// A command is removed only when it completes without throwing.
					this.queue.remove2(command);
				} catch (Exception e) {
					// Connection-type failures leave error unset, so the command stays pending and
					// is retried on a later pass, for example after reconnecting. Any other
					// exception sets error, which is what retryFailed later uses to drop the
					// command.
					if (e instanceof ClosedButYouAreStillCalling) {
					} else if (AppUtils.isNetworkException(e)) {
					} else if (e instanceof DisconnectedException) {
					} else if (ThrowableUtils.isNetworkError(e)) {
					} else if (ConnectionErrors.isConnectionError(e)) {
					} else {
						command.error = e;
						PendingErrors.add(new ExceptionInfo(e, OfflineSessionWorker.class));
					}
					Track.it(e);
				}
			}
		} catch (Exception e) {
			Track.it(e);
		} finally {
			// Released on every outcome, including an outer exception, so a caller in runAndWait
			// is not left waiting.
			latch.release();
		}
	}

	public void runAndWait() {
		CompletionLatch latch = new CompletionLatch();
		this.enqueue(latch);
		latch.await();
	}

	public void runInBackground() {
		CompletionLatch latch = new CompletionLatch();
		// The latch is queued, but nothing waits on it.
		this.enqueue(latch);
	}

}
