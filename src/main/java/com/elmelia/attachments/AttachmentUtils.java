/*
 * Static helpers for mail attachments: splitting lists by whether a content ID is set, making temp
 * file paths, telling whether a message has attachments, and copying an attachment's bytes to a
 * file. saveToFile tries the attachment's possible sources in a fixed order and falls back to a
 * blocking request through ServiceFacade when none is present locally. Attachment detection looks
 * first at an Exchange item, then at source-specific headers, and finally at the MIME type.
 */
package com.elmelia.attachments;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.filebrowser.clouds.CloudFileUris;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.AppPaths;
import com.elmelia.MailMessage;
import com.elmelia.UnexpectedException;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.content.attachments.AttachmentCleaner;
import com.elmelia.content.attachments.AttachmentDownloadUtils;
import com.elmelia.exchange.webdav.WebDavMessage;
import com.elmelia.models.Attachment2;
import com.elmelia.poc.PlaceholderMessage;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.ServiceLocalException;

public class AttachmentUtils {

	/**
	 * Embedded means a non-null contentId; list order is kept, and a null list gives an empty
	 * result.
	 */
	public static List<Attachment2> filterEmbedded(List<Attachment2> all) {
		List<Attachment2> filtered = AndroidUtils.newArrayList();
		if (all == null) {
			return filtered;
		}
		for (Attachment2 a : all) {
			if (isEmbedded(a)) {
				filtered.add(a);
			}
		}
		return filtered;
	}

	/**
	 * Unlike filterEmbedded, this loops over all directly, so the list must not be null.
	 */
	public static List<Attachment2> filterNonEmbedded(List<Attachment2> all) {
		List<Attachment2> filtered = AndroidUtils.newArrayList();
		for (Attachment2 a : all) {
			if (!isEmbedded(a)) {
				filtered.add(a);
			}
		}
		return filtered;
	}

	public static File getAttachmentsDir() {
		return AppPaths.getDownloadedAttachmentsDir();
	}

	public static void clearTempFiles() {
	}

	/**
	 * Returns a fresh UUID-named path in the downloaded attachments folder; only the parent folder
	 * is created here.
	 */
	public static File getTempFile() {
		File file = new File(getAttachmentsDir(), AppUtils.newUuid());
		AndroidUtils.mkdirsParent(file);
		return file;
	}

	/**
	 * Strips parameters and lowercases, e.g. "Multipart/Mixed; boundary=x" gives
	 * "multipart/mixed"; a malformed header throws ParseException.
	 */
	private static String getBaseMimeType(String contentType) throws ParseException {
		return new ContentType(contentType).getBaseType().toLowerCase();
	}

	public static int totalSize(List<Attachment2> all) {
		int total = 0;
		for (Attachment2 a : all) {
			total += a.size;
		}
		return total;
	}

	/**
	 * An Exchange item, when present, decides alone; its ServiceLocalException is wrapped in a
	 * MessagingException.
	 */
	public static boolean hasAttachments(MailMessage message) throws MessagingException {
		IItem item = message.item;
		if (item != null) {
			try {
				return itemHasAttachments(item);
			} catch (ServiceLocalException e) {
				throw new MessagingException(null, e);
			}
		}
		Message dm = message.message;
		return messageHasAttachments(dm);
	}

	/**
	 * Only the first value of a source-specific header is compared, and without that header the
	 * check falls through to the content type. Only multipart/mixed counts, so
	 * multipart/alternative, or any failure reading or parsing the type, returns false.
	 */
	public static boolean messageHasAttachments(Message message) throws MessagingException {
		if (message instanceof WebDavMessage) {
			String[] a = message.getHeader("hasattachment");
			if (a != null) {
				return a[0].equals("1");
			}
		}
		if (message instanceof PlaceholderMessage) {
			String[] a = message.getHeader("offline-hasAttachment");
			if (a != null) {
				return a[0].equals("true");
			}
		}
		try {
			String mime = AttachmentUtils.getBaseMimeType(message.getContentType());
			if (mime.equals("multipart/mixed")) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static boolean itemHasAttachments(IItem item) throws ServiceLocalException {
		return item.getHasAttachments();
	}

	private static boolean isLocalOnly(Attachment2 a) {
		return a.account == null;
	}

	public static boolean isEmbedded(Attachment2 a) {
		return a.contentId != null;
	}

	/**
	 * Loads in list order and stops at the first failure, leaving earlier attachments loaded.
	 */
	public static void loadAll(List<Attachment2> attachments) throws IOException, MessagingException {
		for (Attachment2 a : attachments) {
			a.load5();
		}
	}

	public static void releaseAll(List<Attachment2> attachments) {
		for (Attachment2 a : attachments) {
			a.promoteTemporalUri();
		}
	}

	/**
	 * The first available source wins: the attachment's own URI, its embedded URI, the same-named
	 * part inside an attached message, the download source of a local-only attachment (which must
	 * have sourceUri), inline body text, and finally a request through the account's channel.
	 */
	public static void saveToFile(Attachment2 a, File dest, BreakFlag breakFlag) throws IOException, FileNotFoundException, MessagingException {
		Track.me("Embedded", "[AttachmentUtils] save()");

		String contentUri = a.getUri2();
		if (contentUri != null) {
			Track.me("Embedded", "[AttachmentUtils] save() / b.1");
			Uri uri = Uri.parse(contentUri);
			AppUtils.copyUri(uri, dest);
		} else if (a.embeddedUri != null) {
			Track.me("Embedded", "[AttachmentUtils] save() / b.2");
			Uri uri = Uri.parse(a.embeddedUri);
			AppUtils.copyUri(uri, dest);
		} else if (a.mimeMessage != null) {
			Track.me("Embedded", "[AttachmentUtils] save() / b.3");
			Message attachedMessage = a.mimeMessage;
			List<Attachment2> list = AppUtils.getAttachments(attachedMessage);
			Attachment2 ea = AttachmentCleaner.findByName(list, a.name, a.local);
			AttachmentDownloadUtils.downloadToFile(ea, dest, Listeners.EMPTY_COPY_PROGRESS, breakFlag);
		} else if (isLocalOnly(a)) {
			Track.me("Embedded", "[AttachmentUtils] save() / b.4");
			if (a.sourceUri == null) {
				throw new UnexpectedException();
			}
			AttachmentDownloadUtils.downloadToFile(a, dest, Listeners.EMPTY_COPY_PROGRESS, breakFlag);
		} else if (a.body != null) {
			Track.me("Embedded", "[AttachmentUtils] save() / b.5");
			FileStreamUtils.writeStringToFile(a.body, dest);
		} else {
			Track.me("Embedded", "[AttachmentUtils] save() / b.6");
			saveViaChannel(a, dest, breakFlag);

		}
		Track.me("Embedded", "[AttachmentUtils] save() / done");
	}

	/**
	 * Runs the save task synchronously through the account's facade and waits for it. An exception
	 * stored on the reply is rethrown as a MessagingException, and an interrupt becomes a
	 * RuntimeException. Other exceptions are logged and rethrown unchanged.
	 */
	private static void saveViaChannel(Attachment2 a, File dest, BreakFlag breakFlag) throws MessagingException {
		Track.me("Embedded", "[AttachmentUtils] saveAttachment()");
		ServiceFacade facade = new ServiceFacade(a.account);
		MailMessage message = TaskFactory2.saveAttachment(a, dest, breakFlag);
		message.synchronous = true;
		try {
			Track.me("Embedded", "[AttachmentUtils] saveAttachment() / facade.syncCall()");
			MailMessage res = facade.syncCall2(message);
			Track.me("Embedded", "[AttachmentUtils] saveAttachment() / facade.syncCall() / completed / res.exception = %s", res.exception);
			if (res.exception != null) {
				throw new MessagingException((String) null, res.exception);
			}
		} catch (InterruptedException e) {
			Track.me("Embedded", "[AttachmentUtils] saveAttachment() / facade.syncCall() / catch(%s)", e);
			throw new RuntimeException(e);
		} catch (Exception ee) {
			Track.me("Embedded", "[AttachmentUtils] saveAttachment() / facade.syncCall() / catch(%s)", ee);
			throw ee;
		} finally {
			Track.me("Embedded", "[AttachmentUtils] saveAttachment() / facade.syncCall() / finally");
		}
	}

	/**
	 * The URI must have a scheme. "cloud" URIs go to CloudFileUris, with every failure wrapped in
	 * IOException; all others are opened through the ContentResolver from DependencyLocator.
	 */
	public static InputStream openUriStream(Uri dataUri) throws IOException {
		String scheme = dataUri.getScheme();
		if (scheme.equals("cloud")) {
			try {
				return CloudFileUris.openInputStream(dataUri);
			} catch (Exception e) {
				throw new IOException(e);
			}
		} else {
			ContentResolver resolver = DependencyLocator.getInstance3(ContentResolver.class);
			return resolver.openInputStream(dataUri);
		}
	}

}
