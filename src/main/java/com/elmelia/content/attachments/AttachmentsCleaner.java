/*
 * Reconciles the attachments directory with the download paths the partial store records, then
 * cleans old files four times a day. start does the reconciliation once: files on disk that the
 * store does not list are deleted, and listed paths with no file on disk are cleared from the
 * store. The scheduled timer calls execute, which is synchronized with start.
 */
package com.elmelia.content.attachments;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.elmelia.JitteredScheduler;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.sync.DiffUtils;
import com.elmelia.sync.PairComparison;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.util.List;
import java.util.TimerTask;

public class AttachmentsCleaner {
	private File attachmentsDir = AttachmentUtils.getAttachmentsDir();
	private PartialAttachmentDao partialStore = DependencyLocator.getInstance3(PartialAttachmentDao.class);

	private void removePartials(List<String> paths) {
		partialStore.clearDownloads(paths);
	}

	private void deleteFiles(List<String> paths) {
		AttachmentCleaner.deleteFiles(paths);
	}

	private void finish() {
		List<File> left = signalDone();
		List<String> leftPaths = AttachmentCleaner.toNames(left);

		List<String> right = partialStore.getDownloadPaths();

		PairComparison<String, String> diff = compareLists(leftPaths, right);
		// leftOnly holds entries found only on disk, rightOnly those found only in the store; an
		// empty side skips its call.
		if (diff.leftOnly.size() != 0) {
			deleteFiles(diff.leftOnly);
		}
		if (diff.rightOnly.size() != 0) {
			removePartials(diff.rightOnly);
		}
	}

	private List<File> signalDone() {
		return AppUtils.listFilesRecursive(attachmentsDir);
	}

	private PairComparison<String, String> compareLists(List<String> left, List<String> right) {
		try {
			return DiffUtils.diffSameKey(left, right, DiffUtils.identityKey);
		} catch (Exception e) {
			// Any diff failure surfaces unchecked to start's caller, before the timer is
			// scheduled.
			throw new RuntimeException(e);
		}
	}

	private void scheduleCleanup() {
		JitteredScheduler.scheduleTimesPerDay(4, new TimerTask() {
			public void run() {
				execute();
			};
		});
	}

	synchronized protected void execute() {
		AttachmentCleaner.cleanupOldFiles();
	}

	public synchronized void start() {
		finish();
		scheduleCleanup();
	}
}
