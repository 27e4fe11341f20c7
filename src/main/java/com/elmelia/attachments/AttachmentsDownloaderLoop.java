/*
 * Worker that processes attachment tasks from AttachmentsDownloaderQueue one at a time, on its own
 * thread started by the constructor. Each pass takes the queue latch, asks for the next task, and
 * either waits on the latch when there is none or runs the task. A cloud target URI leads to an
 * upload; an attachment with no account or with a /decode/ path is copied locally; anything else
 * is downloaded through a service channel. When unpacking was requested, TNEF extraction follows a
 * successful run, and the resulting message goes back to the queue through onTaskCompleted.
 */
package com.elmelia.attachments;

import android.net.Uri;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.TaskFactory;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.MailMessage;
import com.elmelia.UnexpectedException;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.content.attachments.AttachmentDownloadUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.utils.AppUtils;
import com.elmelia.view.attachments.AttachmentProgressListener;
import app.events.IntPairEvent;
import holders.Holder;
import tasks.NextTask;
import app.attachments.TnefExtractor;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class AttachmentsDownloaderLoop {
	private IntPairEvent eventBus;
	private AttachmentsDownloaderQueue queue;

	@Inject
	public AttachmentsDownloaderLoop(AttachmentsDownloaderQueue queue) {
		this.queue = queue;
		eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
		// The thread starts while the constructor is still running, so the queue passed in must
		// already be usable at that point.
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			public void run() {
				processQueue();
			}
		});
	}

	private void attachProgress(final Attachment2 attachment, MailMessage m) {
		m.progressListener = createProgressListener(attachment, m.file);
	}

	private OnCopyProgress createProgressListener(Attachment2 attachment, File file) {
		// Counting starts from the destination file's current length, so bytes already on disk
		// count as done.
		final Holder<Long> copied = new Holder<Long>(file.length());
		int size = attachment.size;
		// The step is 1% of the size. For example, a size of 5000 gives a step of 50, with
		// notifications at 50, 100 and so on past the starting count. A size of -1, or any size
		// under 100, gives a step of 0, so every call notifies.
		final int stepSize = size == -1 ? 0 : size / 100;
		final Holder<Long> threshold = new Holder<Long>(copied.value + stepSize);
		final Attachment2 a = attachment;
		OnCopyProgress progress = new OnCopyProgress() {
			public void onCopy(long increment) {
				log("onProgress, %s, %s of %s", a.fileName, copied.value, size);
				copied.value += increment;
				// Notify listeners only once per step (about 1% of the size)
				if (copied.value < threshold.value) {
					return;
				}
				threshold.value += stepSize;

				AttachmentProgressListener l = eventBus.getListener(AttachmentProgressListener.class);
				l.onOpenPosition(a, copied.value, size);
			}
		};
		// This initial zero-byte call notifies straight away only when the step is 0; otherwise it
		// only logs.
		progress.onCopy(0);
		return progress;
	}

	/**
	 * Attachments with no account, or whose path contains /decode/, are read without a service
	 * channel.
	 */
	private static boolean isLocalAttachment(Attachment2 a) {
		if (a.account == null) {
			return true;
		}
		if (StringUtils.contains(a.path, "/decode/")) {
			return true;
		}
		return false;
	}

	/**
	 * Copies from the attachment's stream or content URI into its temp file, and returns a success
	 * or failure message instead of throwing.
	 */
	private MailMessage downloadLocal(Attachment2 a, final BreakFlag flag) {
		try {
			File dest = a.getTempFile();
			if (a.stream != null) {
				AttachmentDownloadUtils.downloadToFile(a, dest, Listeners.EMPTY_COPY_PROGRESS, Listeners.NO_BREAK);
			} else if (a.contentUri != null) {
				AttachmentDownloadUtils.downloadToFile(a, dest, Listeners.EMPTY_COPY_PROGRESS, Listeners.NO_BREAK);
			} else {
				// Having neither source is caught just below and returned as a failed task.
				throw new UnexpectedException();
			}

			return TaskFactory.saveAttachmentTask();
		} catch (Exception e) {
			return TaskFactory.saveAttachmentFailedTask(e);
		}
	}

	/**
	 * Builds a save message for the temp file, attaches the progress listener, and runs the
	 * message synchronously on a new channel for the account. An interrupt while waiting is
	 * rethrown unchecked and propagates out of processQueue.
	 */
	private MailMessage downloadViaChannel(Attachment2 a, final BreakFlag flag) {
		ServiceFacade channel = createChannel(a.account);
		File dest = a.getTempFile();
		MailMessage m = TaskFactory2.saveAttachment(a, dest, flag);
		m.viaChannel = true;
		attachProgress(a, m);

		try {
			return channel.syncCall2(m);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private boolean isCloudUri(Uri uri) {
		return UriUtils.isCloud(uri);
	}

	/**
	 * Sends the attachment's local file to the cloud target URI through CloudUploader.
	 */
	private MailMessage downloadCloud(Attachment2 a, Uri targetUri, final BreakFlag flag) {
		return CloudUploader.upload(a, targetUri, flag, eventBus);
	}

	public void processQueue() {
		for (;;) {
			// The latch is taken before the pick, so a request that comes after an empty pick
			// counts down the latch waited on below.
			CountDownLatch latch = queue.getLatch();
			NextTask<Attachment2> task = queue.takeNext();
			Attachment2 a = task.attachment;
			BreakFlag flag = task.flag;
			Uri uri = task.uri;

			// An empty pick sleeps until the next request counts the latch down.
			if (a == null) {
				AppUtils.awaitLatch(latch);
			} else {
				MailMessage m;
				// Cloud targets are checked first, so an upload never takes the local or channel
				// paths.
				if (isCloudUri(uri)) {
					m = downloadCloud(a, uri, flag);
				} else if (isLocalAttachment(a)) {
					m = downloadLocal(a, flag);
				} else {
					m = downloadViaChannel(a, flag);
				}

				// Unpacking runs only after a successful fetch, and a failure during unpacking
				// becomes the task's error.
				if (m.error == null && a.unpackaging) {
					try {
						TnefExtractor.processTnef(a);
					} catch (Exception e) {
						m.error = e;
					}
				}

				// Every task is reported, including failed and interrupted ones, so the queue can
				// settle its state.
				queue.onTaskCompleted(a, m);
			}
		}
	}

	private ServiceFacade createChannel(String accountName) {
		return new ServiceFacade(accountName);
	}

	private static void log(String s, Object... args) {
		if (Track.isDisabled("Attachments")) {
			return;
		}
		Track.me("Attachments", "[AttachmentsDownloaderLoop] " + s, args);
	}
}
