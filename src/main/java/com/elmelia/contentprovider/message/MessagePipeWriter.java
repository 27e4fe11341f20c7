/*
 * Exports one stored message as an .eml file and streams it, Base64 encoded, into a pipe
 * descriptor. The message key comes from the uri's first path segment, and the message and its
 * folder path are looked up in the offline repository. A save-as-eml task is then sent over the
 * message account's channel before the file is copied. Any failure closes the descriptor with the
 * stack trace as its error, and the descriptor is closed in every case.
 */
package com.elmelia.contentprovider.message;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.ParcelFileDescriptor.AutoCloseOutputStream;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.PairKey;
import com.elmelia.activity.messagecompose.AttachmentFiles;
import com.elmelia.poc.MessageRecord;
import com.elmelia.poc.OfflineMailboxMessageRepository;
import com.elmelia.utils.AppUtils;
import com.sun.mail.util.BASE64EncoderStream;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class MessagePipeWriter {

	public static void write(ParcelFileDescriptor descriptor, Uri uri, BreakFlag breakFlag) throws IOException {
		try {
			try {
				if (breakFlag.fired()) {
					return;
				}

				// Only the first path segment is used; any later segments are ignored.
				String id = PairKey.parse(AndroidUtils.firstOrNull(uri.getPathSegments())).value;

				OfflineMailboxMessageRepository poc = AppUtils.getPocManager();

				MessageRecord msg = poc.findByKey(id);
				String folderPath = poc.findFolderPathById(id);

				AttachmentFiles.AttachmentPaths attachmentPaths = AttachmentFiles.createAttachmentFile();
				File eml = new File(attachmentPaths.file, "1.eml");
				// Removes any previous 1.eml in this directory before the save task is sent to
				// write a new one.
				AppUtils.deleteFile2(eml);

				AppUtils.sendViaChannel(msg.account, TaskFactory2.saveAsEmlToFile(folderPath, id, eml));

				AutoCloseOutputStream s0 = new AutoCloseOutputStream(descriptor);
				// Base64 encoding sits between the copy and the pipe, so the reader receives
				// encoded text rather than raw eml bytes.
				OutputStream s1 = new BASE64EncoderStream(s0);
				StreamUtils.copyFileToStreamCancellable(eml, s1, breakFlag);
			} catch (Exception e) {
				Track.it(e);
				try {
					// closeWithError lets the reader see the failure, with this stack trace as its
					// message, instead of a plain end of stream.
					descriptor.closeWithError(ThrowableUtils.toStackTrace(e));
				} catch (IOException e1) {
					Track.it(e1);
				}
			}
		} finally {
			try {
				// Runs on every path, including the early return on a fired flag and after
				// closeWithError.
				descriptor.close();
			} catch (IOException e) {
				Track.it(e);
			}
		}
	}
}
