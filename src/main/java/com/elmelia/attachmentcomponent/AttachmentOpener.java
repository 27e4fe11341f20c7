/*
 * Opens an attachment in an external viewer through a VIEW intent. openAttachment loads the
 * attachment's URI, then tries content types in turn: the declared one and the one derived from
 * the file name, with the name tried first for generic octet-stream data. Octet-stream files
 * ending in ".pgp" are instead copied, decrypted into a temp file on a worker thread, and that
 * file is opened. Each attempt with a non-null type records it in ContentTypeCache before
 * launching, and when all attempts fail the user sees a dialog.
 */
package com.elmelia.attachmentcomponent;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.utils.ToastUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.pgp.svc.messages.MSG_Decrypt;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ContentTypeCache;
import com.elmelia.ContentTypeHolder;
import com.elmelia.Strings;
import com.elmelia.models.Attachment2;
import com.elmelia.pgp.PgpCrypto;
import com.elmelia.utils.AppUtils;

import java.io.File;

public class AttachmentOpener extends AttachmentComponentBase {

	public AttachmentOpener(Context context, ActivityHost dispatcher) {
		this.context = context;
		this.dispatcher = dispatcher;
	}

	private String getContentTypeFromFileName(Attachment2 attachment) {
		return UriUtils.getMimeType(attachment.fileName);
	}

	private void showNoViewerMessage() {
		String s = Strings.noAppToOpenAttachment();
		showMessage(s);
	}

	/**
	 * Returns false without launching when the type is null or no activity handles the intent, so
	 * the caller can go on to the next type; other exceptions from startActivity propagate. The
	 * type is lowercased and cached under the same normalized URI string that the intent carries.
	 */
	private boolean tryOpenWithType(String contentType, String contentUri) {
		logDebug("open(contentType = %s, contentUri = %s)", contentType,
				contentUri);

		if (contentType == null)
			return false;

		contentUri = AndroidUtils.normalizeUriString(contentUri);
		contentType = contentType.toLowerCase();

		ContentTypeHolder holder = new ContentTypeHolder();
		holder.contentType = contentType;
		ContentTypeCache.getInstance().put(contentUri, holder);

		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.parse(contentUri), contentType);
		logDebug("Intent = { action: %s, data: %s, type: %s }",
				intent.getAction(), intent.getData(), intent.getType());

		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			logError(e);
			return false;
		}
	}

	private boolean tryOpenByExtension(Attachment2 attachment, String contentUri) {
		String contentTypeFromFileExtension = getContentTypeFromFileName(attachment);
		logDebug("extension contentType = %s", contentTypeFromFileExtension);
		return tryOpenWithType(contentTypeFromFileExtension, contentUri);
	}

	private static void logDebug(String messageFormat, Object... params) {
		String message = "[Opener] " + messageFormat;
		Track.me("OpenAttachment", message, params);
	}

	private static void logError(Throwable exception) {
		Track.it(exception, "StackTrace", "OpenAttachment");
	}

	protected void decryptAndOpen(final Attachment2 attachment,
			final String contentUri) throws Exception {
		// The encrypted content is first copied into a local temp file so the decrypt request can
		// be given file paths; fs receives the output and is the file opened afterwards.
		File fa = AppUtils.getTempFile();
		Uri u = Uri.parse(contentUri);

		AppUtils.copyUri(u, fa);

		File fs = AppUtils.getTempFile();

		MSG_Decrypt o = new MSG_Decrypt();
		o.keyId = fa.getPath();
		o.userId = fs.getPath();
		o.passphrase = null;

		PgpCrypto.sendMessage(o);

		// The viewer type comes from the name with ".pgp" removed, e.g. "photo.jpg.pgp" is looked
		// up as "photo.jpg", because the decrypted output is what gets opened.
		String mime = UriUtils.getMimeType(StringUtils.replace(
				attachment.fileName, ".pgp", ""));

		if (!tryOpenWithType(mime, AppUtils.getFileKey(fs))) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showNoViewerMessage();
				}
			});
		}
	}

	public void open3(Attachment2 attachment) {
		logDebug("open, id() = %s", Attachment2.describe(attachment));
		openAttachment(attachment);
	}

	public void openAttachment(final Attachment2 attachment) {
		logDebug("open2, id() = %s", Attachment2.describe(attachment));

		String contentUri = null;
		try {
			contentUri = attachment.loadAndGetUri();
		} catch (Exception e) {
			logError(e);
			showMessage(Strings.failedToOpenAttachment());
			return;
		}
		logDebug("contentUri = %s", contentUri.toString());

		String contentType = attachment.contentType;
		// For the generic octet-stream type the file name is the better hint, so the extension is
		// tried before the declared type; ".pgp" files skip both and go to decryption.
		if (StringUtils.equalsIgnoreCase(contentType, "application/octet-stream")) {
			if (StringUtils.endsWith(attachment.fileName, ".pgp")) {
				final String fcontentUri = contentUri;
				// Copying, decryption and the open attempt run on a new thread; this method
				// returns at once, and any exception becomes a short toast built from its summary.
				ThreadUtils.startThread(new Runnable() {

					@Override
					public void run() {
						try {
							decryptAndOpen(attachment, fcontentUri);
						} catch (final Exception e) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtils.showShort(ThrowableUtils
											.getSummary(e));
								}
							});
							e.printStackTrace();
						}

					}
				});
				return;
			}
			if (tryOpenByExtension(attachment, contentUri)) {
				return;
			}
		}
		if (tryOpenWithType(contentType, contentUri)) {
			return;
		}
		if (tryOpenByExtension(attachment, contentUri)) {
			return;
		}
		showNoViewerMessage();
	}
}
