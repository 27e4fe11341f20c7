/*
 * Fills the write end of a pipe with the contents of an attachment's file. load3 checks the break
 * flag, finds the attachment through the dispatcher's AttachmentProvider and loads it. It then
 * maps the attachment's uri to a local file through LocalStore and copies that file into the pipe,
 * honouring cancellation. The finally block closes the write side on every path, so the reading
 * end always sees an end of stream.
 */
package com.elmelia.contentprovider.embedded;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.ParcelFileDescriptor.AutoCloseOutputStream;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.StreamUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.models.Attachment2;
import com.elmelia.utils.AppUtils;

import holders.Holder;
import storage.LocalStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.MessagingException;

public class EmbeddedUtils {
	public static void load3(ParcelFileDescriptor writeSide, Uri uri, BreakFlag breakFlag) throws IOException {
		log("load(uri = %s, writeSide = %s)", uri, writeSide);
		try {
			// A task cancelled before it starts returns without writing; the finally block still
			// closes the pipe, so the reader gets an empty stream.
			if (breakFlag.fired()) {
				log("load(uri = %s) / breakFlag.fired() / return", uri);
				return;
			}

			Attachment2 attachment = findAttachment(uri);
			log("load() / getScreenAttachment(%s) / %s", uri, attachment);
			// A missing attachment becomes FileNotFoundException, which the executor only logs;
			// the reader sees the pipe closed with no data.
			if (attachment == null) {
				log("load() / null / throw");
				throw new FileNotFoundException("Embedded image not found.");
			}

			// Load failures of either kind are converted to FileNotFoundException carrying a
			// summary of the cause.
			try {
				log("load() / item.load()");
				attachment.load4(breakFlag);
			} catch (IOException e) {
				log("load() / item.load() / catch(%s)", e);
				throw new FileNotFoundException(ThrowableUtils.getSummary(e));
			} catch (MessagingException e) {
				log("load() / item.load() / catch(%s)", e);
				throw new FileNotFoundException(ThrowableUtils.getSummary(e));
			}
			log("load() / item.getUri()");
			String itemUri = attachment.getUri2();
			log("load() / LocalStore.uriToFile(%s)", itemUri);
			File attachmentFile = LocalStore.uriToFile(itemUri);
			log("load() / LocalStore.uriToFile(%s) = %s", itemUri, attachmentFile);

			log("load() / new AutoCloseOutputStream(%s)", writeSide);
			// The AutoCloseOutputStream closes writeSide when it is closed; the explicit close in
			// finally covers the paths where this stream is never created.
			AutoCloseOutputStream stream = new AutoCloseOutputStream(writeSide);

			log("load() / copy()");
			StreamUtils.copyFileToStreamCancellable(attachmentFile, stream, breakFlag);
		} finally {
			try {
				log("load() / writeSide.close()");
				writeSide.close();
			} catch (IOException e) {
				Track.it(e);
			}
		}
		log("load() / done");
	}

	private static Attachment2 findAttachment(Uri uri) {
		// fetch fills the holder instead of returning a value; load3 treats a null holder.value as
		// not found.
		Holder<Attachment2> holder = new Holder<Attachment2>();
		AttachmentProvider service = AppUtils.getPgpService().getDispatcher(AttachmentProvider.class);
		service.fetch(uri, holder);
		return holder.value;
	}

	private static void log(String format, Object... args) {
		String tag = "Embedded";
		if (Track.isDisabled(tag)) {
			return;
		}
		Track.me(tag, "[EmbeddedUtils] " + format, args);
	}
}
