/*
 * Copies one attachment's source content into a new attachment file on a background thread and
 * records bytes copied, the source's UriInfo, any error and a done flag. Progress and failures
 * call the owning registry's runAll so that its listeners can refresh. Each start creates a fresh
 * temporary file and a fresh ProgressMonitor. A copy thread compares the flag it was given with
 * the current one before it commits. As a result, a run left behind by pause and resume never
 * marks this copier done or changes the message.
 */
package com.elmelia.activity.messagecompose;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.UriInfo;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.AttachmentDownloader;
import com.elmelia.models.Attachment2;

import java.io.File;

import progress.ProgressMonitor;

public class AttachmentCopier {
	public CopyTaskRegistry owner;
	public Attachment2 message;

	private Exception error;
	private UriInfo result;

	private boolean done;
	private boolean paused;
	private ProgressMonitor breakFlag = new ProgressMonitor();
	private File tempFile;
	private long bytesCopied;
	private String tempName;

	/**
	 * The attachment's content location is updated only after the download completes, and its
	 * name and type only where it has none; a failure leaves them untouched.
	 */
	private void copyFile(Uri srcUri, File dstFile, OnCopyProgress onCopyProgress, BreakFlag breakFlag) {
		try {
			result = UriUtils.getInfo(srcUri);
			AttachmentDownloader.download(srcUri, dstFile, onCopyProgress, breakFlag);
			synchronized (this) {
				// A later start replaces breakFlag, so a thread launched before a pause and resume
				// sees a different flag here and returns without committing anything.
				if (breakFlag != this.breakFlag) {
					return;
				}
				done = true;
				if (message.fileName == null) {
					message.fileName = result.name;
				}
				if (message.contentType == null) {
					message.contentType = result.contentType;
				}
				// The message now points at the copied file, so a later getUri no longer returns
				// the original source.
				message.contentUri = tempName;
			}
		} catch (PausedException e) {
			// task was requested to stop
		} catch (Exception e) {
			Track.it(e);
			error = e;
			// Listeners are notified so they can show the error; done stays false, so isFinished
			// is true only if the copy is also paused.
			owner.runAll();
		}
	}

	private void startCopyAsync(final Uri srcUri, final File dstFile, final OnCopyProgress onCopyProgress, final BreakFlag breakFlag) {
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				copyFile(srcUri, dstFile, onCopyProgress, breakFlag);
			}
		});
	}

	public long getBytesCopied() {
		return bytesCopied;
	}

	public Exception getError() {
		return error;
	}

	protected Uri getUri() {
		return Uri.parse(message.contentUri);
	}

	public UriInfo getResult() {
		return result;
	}

	/**
	 * A paused copier counts as finished, so the registry's allFinished does not wait for paused
	 * copies.
	 */
	public boolean isFinished() {
		if (paused) {
			return true;
		}

		if (done) {
			return true;
		}

		return false;
	}

	public void pause() {
		paused = true;
		breakFlag.requestBreak();
	}

	public void resume() {
		paused = false;
		start();
	}

	public synchronized void start() {
		paused = false;

		// Once a copy has committed, start and resume do nothing and the committed file is kept.
		if (done)
			return;

		// Deletes the partial file left by an earlier interrupted run before a new file is
		// allocated.
		if (tempFile != null) {
			AndroidUtils.deleteFile(tempFile);
		}

		AttachmentFiles.AttachmentPaths paths = AttachmentFiles.createAttachmentFile();
		tempName = paths.name;
		tempFile = paths.file;

		// This new monitor is the flag later compared in copyFile; pause breaks only the monitor
		// current at that moment.
		breakFlag = new ProgressMonitor();

		result = null;
		error = null;
		bytesCopied = 0;

		final OnCopyProgress onCopyProgress = new OnCopyProgress() {
			@Override
			public void onCopy(long delta) {
				// Runs on the copy thread for each chunk, accumulating the count that the registry
				// turns into a percentage, and notifies listeners every time.
				bytesCopied += delta;
				owner.runAll();
			}
		};

		// contentUri still names the source here, because copyFile replaces it only after a
		// successful download.
		startCopyAsync(getUri(), tempFile, onCopyProgress, breakFlag);
	}
}
