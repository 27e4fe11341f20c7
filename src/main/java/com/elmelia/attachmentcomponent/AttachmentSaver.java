/*
 * Saves attachments and bitmaps to shared storage. save skips an empty target URI, then
 * saveAttachment loads the attachment's URI and writes it under an encoded file name: to the
 * MediaStore Downloads collection on API 29 and up, to a fallback folder on older devices, or to a
 * user-chosen folder given as a file or document URI. After a write returns normally, the
 * AttachmentSavedListener from the service is notified; failures are reported to the user on the
 * spot instead of thrown. saveBitmap is separate and writes images to the Pictures collection.
 */
package com.elmelia.attachmentcomponent;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.jalnetor.activity.ActivityHost;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AlertHelper;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commons.utils.FileStreamUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.Strings;
import com.elmelia.UnexpectedException;
import com.elmelia.attachments.AttachmentSaveUtils;
import com.elmelia.extsd.DocumentFiles;
import com.elmelia.extsd.ExternalStorageFiles;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.AttachmentLocation;
import com.elmelia.preferences.StorageLocation;
import com.elmelia.utils.AppUtils;
import com.elmelia.view.attachments.AttachmentSavedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.MessagingException;

public class AttachmentSaver extends AttachmentComponentBase {

	public AttachmentSaver(Context context, ActivityHost dispatcher) {
		this.context = context;
		this.dispatcher = dispatcher;
	}

	private ContentResolver getContentResolver3() {
		return getContext().getContentResolver();
	}

	private Context getContext() {
		return context;
	}

	/**
	 * Inserts a pending Downloads row so the half-written file stays hidden, copies the source
	 * stream into it, and only then clears IS_PENDING through setPending. On an IOException the
	 * row is deleted and the exception rethrown, so no empty download is left behind.
	 */
	@RequiresApi(api = Build.VERSION_CODES.Q)
	private void saveToDownloads(final Uri sourceUri, final String fileName) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
		values.put(MediaStore.Downloads.IS_PENDING, 1);

		final ContentResolver cr = AndroidUtils.getContentResolver2();
		final Uri downloadUri = cr.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
		if (downloadUri==null) {
			throw new RuntimeException("MediaStore failed for some reason");
		}
		try {
			// The nested try/finally blocks close the input before the output on every path.
			final OutputStream os = cr.openOutputStream(downloadUri);
			try {
				final InputStream is = cr.openInputStream(sourceUri);
				try {
					FileStreamUtils.copyStream(is, os);
				} finally {
					is.close();
				}
			} finally {
				os.close();
			}
		} catch (IOException e) {
			cr.delete(downloadUri, null, null);
			throw e;
		}

		setPending(cr, downloadUri, 0);
	}

	private void saveAttachment(Attachment2 attachment, AttachmentLocation location) throws IOException, MessagingException {
		try {
			final Uri us=Uri.parse(attachment.loadAndGetUri());
			final String fileName=FileNames.percentEncodeInvalid(AttachmentSaveUtils.getFileName(attachment));
			final StorageLocation storage=location.storage;
			if (storage==StorageLocation.DOWNLOADS) {
				// Below API 29 there is no MediaStore.Downloads, so the folder from
				// AttachmentSaveUtils.getTempFileUri() is the target instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					saveToDownloads(us, fileName);
				} else {
					saveToFolder(us, fileName, AttachmentSaveUtils.getTempFileUri());
				}
			} else if (storage==StorageLocation.OTHER) {
				saveToFolder(us, fileName, location.uri);
			} else {
				// Any other storage value lands in the generic catch below and opens the error
				// screen.
				throw new RuntimeException();
			}
			// Reached only after the write returned normally, so listeners hear only about
			// completed saves.
			AppUtils.getPgpService().get(AttachmentSavedListener.class).onSaved(attachment);
			Track.it("Save, done.", "Save");
		} catch (FileNotFoundException ex) {
			AlertHelper.show(getContext(), Strings.fileNotFound());
		} catch (Exception e) {
			Track.it(e);
			ErrorActivity.launchWithDetails(getContext(), e, "Save attachment.");
		}
	}

	/**
	 * The kind of folder URI picks the route. A file URI is joined with the name into a path whose
	 * directory is prepared before copying. A document URI is written through DocumentFiles from
	 * an input stream that is closed in finally. Any other URI raises UnexpectedException.
	 */
	private static void saveToFolder(final Uri from, final String fileName, final Uri targetFolderUri) throws Exception {
		if (UriUtils.isFileUri(targetFolderUri)) {
			final String targetFolder = targetFolderUri.getPath();
			final File targetFile=new File(targetFolder, fileName);
			final String targetPath=targetFile.getPath();
			Track.it("Save, sourceUrl = " + from, "Save");
			Track.it("Save, taretPath = " + targetPath, "Save");
			ExternalStorageFiles.makeDirectory(targetFile);
			ExternalStorageFiles.copyUriToFile(from, targetFile);
		} else if (UriUtils.isDocumentUri(targetFolderUri)) {
			File path=AndroidUtils.newFileFromPath(fileName);

			final InputStream is= UriUtils.openInputStream(from);
			try {
				DocumentFiles.writeStreamToUri(is, targetFolderUri, path, true);
			} finally {
				is.close();
			}
		} else {
			throw new UnexpectedException(targetFolderUri);
		}
	}


	/**
	 * Updates only the IS_PENDING column of the given row; a value of 0 makes it visible to other
	 * apps.
	 */
	private static void setPending(ContentResolver cr, Uri downloadUri, int pending) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Downloads.IS_PENDING, pending);
		cr.update(downloadUri, values, null, null);
	}

	/**
	 * An empty location URI means nothing is saved and the call returns silently. DOWNLOADS has
	 * no URI (null), which is not empty.
	 */
	public void save(Attachment2 attachment, AttachmentLocation location) throws IOException, MessagingException {
		if (UriUtils.isEmpty(location.uri)) {
			return;
		}
		saveAttachment(attachment, location);
	}

	/**
	 * Writes the bitmap under Pictures in the images collection at quality 95, which lossless
	 * formats such as PNG ignore. On any IOException the inserted row is deleted before
	 * rethrowing, so no empty entry is left. RELATIVE_PATH needs API 29.
	 */
	@NonNull
	public Uri saveBitmap(@NonNull Context context, @NonNull Bitmap bitmap, @NonNull Bitmap.CompressFormat format, @NonNull String mimeType, @NonNull String displayName) throws IOException {

		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
		values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
		values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

		ContentResolver resolver = context.getContentResolver();
		Uri uri = null;

		try {
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			if (uri == null)throw new IOException("Failed to create new MediaStore record.");

			// The stream is closed before the outer catch runs, so a failed compress leaves no
			// open handle when the row is deleted. This uses the context argument, not the field.
			try (OutputStream stream = resolver.openOutputStream(uri)) {
				if(stream == null)throw new IOException("Failed to open output stream.");
				if(!bitmap.compress(format, 95, stream))throw new IOException("Failed to save bitmap.");
			}
		} catch (IOException e) {
			if (uri != null)resolver.delete(uri, null, null);
			throw e;
		}

		return uri;
	}


}
