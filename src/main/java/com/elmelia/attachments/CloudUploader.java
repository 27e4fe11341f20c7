/*
 * Uploads an attachment's local file to a cloud URI and reports the outcome as a MailMessage whose
 * error is null on success. Progress callbacks are forwarded to the CloudProgressListener taken
 * from the event bus. Once the break flag has fired, any failure is reported as a PausedException,
 * which the downloader queue treats as a pause or cancellation instead of an error.
 * simulateProgress only emits timed progress and uploads nothing.
 */
package com.elmelia.attachments;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.exceptions.PausedException;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.filebrowser.clouds.CloudFileUris;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.MailMessage;
import com.elmelia.models.Attachment2;
import com.elmelia.view.attachments.CloudProgressListener;
import app.events.IntPairEvent;

import java.io.File;
import java.io.IOException;

import javax.mail.MessagingException;

public class CloudUploader {

	public static MailMessage upload(final Attachment2 a, Uri uri, BreakFlag flag, final IntPairEvent bus) {
		MailMessage m = new MailMessage();
		try {
			OnProgressListener listener = new OnProgressListener() {
				public void onProgress(Object tag, long done, long total) {
					CloudProgressListener listener = bus.getListener(CloudProgressListener.class);
					listener.onSavePosition(a, done, total);
				}
			};

			boolean uploaded = CloudFileUris.uploadFile(uri, getLocalFile(a), AttachmentSaveUtils.getFileName(a), flag, listener);
			// A false result with the flag fired counts as a pause; otherwise it becomes a generic
			// failure.
			if (!uploaded) {
				if (flag.fired()) {
					throw new PausedException();
				}

				throw new RuntimeException("Unspecified cloud upload error.");
			}

		} catch (PausedException e) {
			Track.it(e);
			m.error = e;
		} catch (Exception e) {
			Track.it(e);
			// Once the flag has fired, any exception is reported as a pause, and the original
			// exception is only tracked.
			if (flag.fired()) {
				m.error = new PausedException();
			} else {
				m.error = e;
			}
		}

		return m;
	}

	public static MailMessage simulateProgress(Attachment2 a, Uri uri, BreakFlag flag, IntPairEvent bus) {
		int total = a.size;
		// The step is 1% of the size; for example, a size of 2000 reports 0, 20 and so on up to
		// 1980 at 100 ms intervals, about ten seconds in all. The flag is checked after each
		// report.
		int stepSize = total / 100;

		for (int i = 0; i < 100; ++i) {
			AndroidUtils.sleepMillis(100);
			CloudProgressListener l = bus.getListener(CloudProgressListener.class);
			l.onSavePosition(a, i * stepSize, total);
			if (flag.fired()) {
				break;
			}
		}

		return new MailMessage();
	}

	/**
	 * Uses the local path first, then the temporary URI; with neither there is no content to
	 * upload.
	 */
	private static File getLocalFile(Attachment2 a) throws IOException, MessagingException {
		if (a.localPath != null) {
			return new File(a.localPath);
		}

		String temporalUri = a.temporalUri;
		if (temporalUri == null) {
			throw new RuntimeException("Can't find attachment content.");
		}

		return fileFromUri(temporalUri);
	}

	private static File fileFromUri(String temporalUri) {
		// Only the URI's path is used, so a URI that does not name a file path will not lead to
		// the content.
		Uri uri = Uri.parse(temporalUri);
		return new File(uri.getPath());
	}
}
