/*
 * Coordinates user requests with the single worker loop. Each request method updates the shared
 * AttachmentStates, then interrupts the running task through the ProgressMonitor signal and counts
 * down the latch that an idle worker waits on. takeNext gives the worker the next attachment
 * together with that signal and any upload URI. onTaskCompleted decides whether a result is
 * published, dropped as a pause, or reported as cancelled. All public methods synchronize on the
 * queue, so states, current, paused and cancelled are read and changed under one lock.
 */
package com.elmelia.attachments;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.exceptions.PausedException;
import com.google.inject.Inject;
import com.elmelia.MailMessage;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.AttachmentLocation;
import app.events.IntPairEvent;
import tasks.NextTask;
import progress.ProgressMonitor;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AttachmentsDownloaderQueue {
	private IntPairEvent eventBus;
	private ProgressMonitor signal;
	private CountDownLatch latch;
	private AttachmentStates states;

	/**
	 * Attachment handed out by the last takeNext; null while the worker is idle.
	 */
	private Attachment2 current;
	/**
	 * Set when a new request interrupts the current task, and cleared by the next takeNext.
	 */
	private boolean paused;
	/**
	 * Set only when the user cancels the attachment that is currently running.
	 */
	private boolean cancelled;

	@Inject
	public AttachmentsDownloaderQueue() {
		signal = new ProgressMonitor();
		states = new AttachmentStates();
		eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
	}

	private void reportCancelled(Attachment2 a, MailMessage m) {
		// Built before clearCancelling, so the published state is still Cancelling.
		TaskResult r = createResult(a, m);
		states.clearCancelling(a);
		publishResult(r);
	}

	private void reportCompleted(Attachment2 a, MailMessage m) {
		if (m.error == null) {
			try {

				// Only successful tasks commit their temp file, and a failed commit turns the
				// result into an error.
				a.commitTemporal();
			} catch (IOException e) {
				m.error = e;
			}
		}

		// Built before fail or finish, so the result carries the state the task had while running,
		// for example Saving rather than Saved, along with its save options.
		TaskResult r = createResult(a, m);
		if (m.error != null) {
			states.fail(a, m.error);
		} else {
			states.finish(a);
		}

		publishResult(r);
	}

	private TaskResult createResult(Attachment2 a, MailMessage m) {
		TaskResult r = new TaskResult();
		r.attachment = a;
		r.error = m.error;
		r.state = states.getState(a);
		r.saveOptions = states.getSaveOptions(a);
		return r;
	}

	private void publishResult(TaskResult r) {
		TaskResultListener l = eventBus.getListener(TaskResultListener.class);
		l.onResult(r);
	}

	private Attachment2 pickNextTask() {
		return states.pickNext();
	}

	private void pauseSignal() {
		// With nothing running there is nothing to interrupt, so paused stays false.
		if (current == null) {
			return;
		}

		paused = true;
		signal.signal();
	}

	/**
	 * Each new request interrupts the running task and wakes an idle worker. The latch is dropped
	 * so the worker takes a fresh one before its next pick.
	 */
	private void releaseWaiters() {
		pauseSignal();

		if (latch != null) {
			latch.countDown();
		}

		latch = null;
	}

	public synchronized CountDownLatch getLatch() {
		if (latch == null) {
			latch = new CountDownLatch(1);
		}

		return latch;
	}

	public synchronized Exception getError(Attachment2 a) {
		return states.getError(a);
	}

	/**
	 * Resets the pause flag, the cancel flag and the signal for the new task, so a signal meant
	 * for the previous task does not interrupt this one. For a null pick, the upload URI lookup
	 * also yields null.
	 */
	public synchronized NextTask<Attachment2> takeNext() {
		Attachment2 a = pickNextTask();
		current = a;
		paused = false;
		cancelled = false;
		signal.reset();

		if (current != null) {
			log("onGetNextTask, %s", current.fileName);
		} else {
			log("onGetNextTask, null");
		}

		Uri uri = states.getUploadUri(current);
		return new NextTask<Attachment2>(current, signal, uri);
	}

	public synchronized AttachmentState getState(Attachment2 a) {
		return states.getState(a);
	}

	public synchronized void cancelAll(List<Attachment2> attachments) {
		states.forgetAll(attachments);
		releaseWaiters();
	}

	public synchronized void onPreviewAttachment(Attachment2 a) {
		log("onPreviewAttachment, %s", a.fileName);
		states.addPreparingPreview(a);
		releaseWaiters();
	}

	/**
	 * There are three outcomes. A task that was not interrupted, or one that ended with an error
	 * other than a pause, is reported normally. A paused task that was not cancelled is dropped
	 * silently; it stays in its work list and is picked again later. A paused task that was
	 * cancelled is reported as cancelled.
	 */
	public synchronized void onTaskCompleted(Attachment2 a, MailMessage m) {
		log("onTaskCompleted, %s, paused = %s, error = %s", a.fileName, paused, m.error);
		if (!paused) {
			reportCompleted(a, m);
			return;
		}

		if (!(m.error instanceof PausedException)) {
			reportCompleted(a, m);
			return;
		}

		if (!cancelled) {
			return;
		}

		reportCancelled(a, m);
	}

	public synchronized void onUnpackageWinmailDat(Attachment2 a) {
		log("onUnpackageWinmailDat, %s", a.fileName);
		states.addUnpackaging(a);
		releaseWaiters();
	}

	public synchronized void onUserAskToOpen(Attachment2 a) {
		log("onUserAskToOpen, %s", a.fileName);
		states.openAttachment(a);
		releaseWaiters();
	}

	public synchronized void onUserAskToSave(Attachment2 a, AttachmentLocation where) {
		log("onUserAskToSave, %s", a.fileName);
		states.saveAttachment(a, where);
		releaseWaiters();
	}

	public synchronized void onUserAskToUpload(Attachment2 a, Uri targetUri) {
		log("onUserAskToUpload, %s", a.fileName);
		states.uploadAttachment(a, targetUri);
		releaseWaiters();
	}

	public synchronized void onUserCancel(Attachment2 attachment) {
		log("onUserCancel, %s", attachment.fileName);
		states.cancelAttachment(attachment);
		// Only the running attachment is flagged; a waiting one has already been taken out of the
		// work lists by cancelAttachment.
		if (attachment.equals(current)) {
			cancelled = true;
		}
		releaseWaiters();
	}

	private static void log(String s, Object... args) {
		if (Track.isDisabled("Attachments")) {
			return;
		}
		Track.me("Attachments", "[AttachmentsDownloaderQueue] " + s, args);
	}
}
