/*
 * Holds one mail attachment's metadata and tracks where its bytes live: contentUri is the lasting
 * location and temporalUri a working copy. getTempFile hands out a fresh cache file whose URI
 * waits in pendingUri until commitTemporal moves it into temporalUri, while load4 fills
 * temporalUri by saving the content through AttachmentUtils. getUri2 resolves the current
 * location, preferring contentUri over temporalUri, and promoteTemporalUri moves the working copy
 * into contentUri. releaseTemporal, releaseContentUri and releaseContent delete the backing data
 * through the Deleter that DependencyLocator supplies.
 */
package com.elmelia.models;

import android.net.Uri;

import com.jalnetor.commons.Deleter;
import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.MemoryTracker;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AppPaths;
import com.elmelia.activity.messagecompose.AttachmentFiles;
import com.elmelia.attachments.AttachmentUtils;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import uris.AccountChooserDialog;

public class Attachment2 implements Cloneable {
	public static final int STATE_PENDING = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_FAILED = 2;

	/**
	 * -1 marks an attachment with no database row yet; AttachmentRepository.save inserts on -1 and
	 * updates otherwise, and its insert writes the new row id back here.
	 */
	public int databaseId = -1;
	public String fileName;
	public String contentType;
	public String contentUri;
	public String description;
	public String contentId;
	/**
	 * AttachmentRepository keeps the message id here: save writes the draft id into it, toValues
	 * stores it in the messageId column and readAttachment reads that column back into it.
	 */
	public int bodyLength;
	public String sourceUri;
	public String localPath;
	public String sourceName;
	public String encoding;
	public boolean deleted;
	public String rawName;
	public boolean inline;
	public boolean readOnly;
	/**
	 * Working-copy location, set by commitTemporal or load4; getUri2 falls back to it only when
	 * contentUri is null.
	 */
	public String temporalUri;
	public String uriSuffix;
	public boolean loaded;
	public InputStream stream;
	public boolean local;
	public int priority;
	public int width;
	public String mime;
	public MimeBodyPart bodyPart;
	public boolean sent;
	public Date lastModified;
	public boolean hidden;
	public String extra;
	public boolean flagged;
	public String tag;
	public String location;
	public String charset;
	public boolean lazy;
	public int role;
	public int position = -1;
	public int parentId;
	public int flags;
	public int count;
	public int sortIndex = -1;
	public int partIndex = -1;
	public boolean enabled = true;
	public MimeMessage mimeMessage;
	public boolean cached;
	public Marker marker;
	public AttachmentHolder holder;
	public HeadersMode headersMode = HeadersMode.WITHOUT_HEADERS;
	public String mimeType;
	/**
	 * File handed out by getTempFile and returned again by later calls until commitTemporal clears
	 * it.
	 */
	private File cacheFile;
	public File tempFile;
	private File savedFile;
	/**
	 * file: URI of cacheFile, held apart from temporalUri until commitTemporal adopts it.
	 */
	private String pendingUri;
	/**
	 * Set by commitTemporal and never cleared here, so from then on getTempFile returns null.
	 */
	private boolean committed;

	/**
	 * Created lazily by getEmbeddedUri2; clone copies it, so a clone reports the same embedded URL
	 * as its original.
	 */
	private String embeddedKey;
	private String embeddedUrl;

	public Attachment2() {
		MemoryTracker.track(this);
	}

	/**
	 * Adopts the pending cache file as the working copy: a non-null pendingUri replaces
	 * temporalUri. With nothing pending, temporalUri is left as it is, but the attachment is still
	 * marked committed and getTempFile stops handing out files.
	 */
	public void commitTemporal() throws IOException {
		if (pendingUri != null) {
			temporalUri = pendingUri;
		}

		cacheFile = null;
		pendingUri = null;
		committed = true;
	}

	public void releaseContentUri() {
		releaseContent(contentUri);
	}

	private static Deleter getFileCleaner() {
		return DependencyLocator.getInstance3(Deleter.class);
	}

	/**
	 * Deletes the working copy through the Deleter and forgets it, doing nothing when there is
	 * none; a value already moved by promoteTemporalUri is not touched, because that method nulls
	 * temporalUri.
	 */
	public void releaseTemporal() {
		if (temporalUri == null) {
			return;
		}

		getFileCleaner().deleteUri(temporalUri);
		temporalUri = null;
	}

	public void clearContentUri() {
		contentUri = null;
	}

	/**
	 * The first call after construction picks a new path of attachment directory, random UUID and
	 * sanitised name, and deletes whatever already sits there, so the caller gets an empty target;
	 * a null or empty fileName becomes "unknown", and characters FileNames.replaceInvalidChars
	 * rejects become '_'.
	 */
	public File getTempFile() {
		if (committed) {
			return null;
		}

		if (cacheFile == null) {
			String safeName = StringUtils.isNullOrEmpty(fileName) ? "unknown" : FileNames.replaceInvalidChars(fileName, "_");

			File file = new File(cacheFileName(safeName));
			AppUtils.deleteFile2(file);
			cacheFile = file;
			// Recorded now, but it only becomes the working copy when commitTemporal runs.
			pendingUri = Uri.fromFile(file).toString();
		}

		return cacheFile;
	}

	private String cacheFileName(String safeName) {
		return String.format("%s/%s/%s", AppPaths.getAttachmentPath(), AppUtils.newUuid(), safeName);
	}

	public String getEmbeddedUri2() {
		if (embeddedKey == null) {
			embeddedKey = AppUtils.newUuid();
			embeddedUrl = String.format("content://%s/%s", AppUtils.getEmbeddedPackage(), embeddedKey);
		}
		Track.me("WebViewUrls", "[Attachment] getEmbeddedUri() / %s", embeddedUrl);
		return embeddedUrl;
	}

	/**
	 * Shallow copy through Object.clone: the copy shares stream, bodyPart, mimeMessage, holder,
	 * marker and the File objects with the original. CloneNotSupportedException cannot occur
	 * because the class implements Cloneable; it is rethrown unchecked only to satisfy the
	 * compiler.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	static public String describe(Attachment2 attachment) {
		if (attachment == null) {
			return null;
		} else {
			return String.format("{ id: %s, fileName: %s, contentType: %s }", attachment.databaseId,
					attachment.fileName, attachment.contentType);
		}
	}

	/**
	 * Calls promoteTemporalUri on each element; a null list throws NullPointerException.
	 */
	public static void promoteAllUris(List<Attachment2> attachments) {
		for (Attachment2 a : attachments) {
			a.promoteTemporalUri();
		}
	}

	/**
	 * Chooses the deletion by scheme: URIs that AccountChooserDialog.isContentUri accepts go to
	 * deleteUri, strings starting with "file:/" are turned into a File and deleted, and anything
	 * else, including a bare path such as "/data/x.jpg", is left untouched, as is null.
	 */
	static public void releaseContent(String uri) {
		if (uri == null) {
			return;
		}

		if (AccountChooserDialog.isContentUri(uri)) {
			getFileCleaner().deleteUri(uri);
		} else if (uri.startsWith("file:/")) {
			File file = AppUtils.uriStringToFile(uri);
			getFileCleaner().deleteFile(file);
		}
	}

	static public Attachment2 copyOf(Attachment2 attachment) {
		if (attachment == null) {
			return null;
		}

		return ((Attachment2) attachment.clone());
	}

	static public class Marker {
	}

	/**
	 * Gives the reference an HTML body would use. A contentId that is itself an android.resource,
	 * content or file URI means the content is addressed by contentUri, while any other id becomes
	 * a cid: reference, e.g. "img1@host" yields "cid:img1@host". With no contentId, contentUri is
	 * returned, which may be null.
	 */
	public String getSrc() {
		if (contentId == null) {
			return contentUri;
		} else {
			if (contentId.startsWith("android.resource://")) {
				return contentUri;
			} else if (contentId.startsWith("content://")) {
				return contentUri;
			} else if (contentId.startsWith("file://")) {
				return contentUri;
			} else {
				return String.format("cid:%s", contentId);
			}
		}
	}

	/**
	 * Called only from load4 after getUri2 returned null, so from there the save branch always
	 * runs: the content is written into a new file from AttachmentFiles.createAttachmentFile,
	 * honouring breakFlag, and the name reported for that file is returned for load4 to store as
	 * temporalUri.
	 */
	private static String getContentCopy2(Attachment2 a, BreakFlag breakFlag) throws IOException, MessagingException {
		String uri = a.getUri2();
		Track.me("Embedded", "[Attachment] getContentCopy() / uri = %s", uri);

		if (uri == null || AccountChooserDialog.isContentUri(uri)) {
			AttachmentFiles.AttachmentPaths paths = AttachmentFiles.createAttachmentFile();
			Track.me("Embedded", "[Attachment] getContentCopy() / AttachmentUtils.save()");
			AttachmentUtils.saveToFile(a, paths.file, breakFlag);
			Track.me("Embedded", "[Attachment] getContentCopy() / AttachmentUtils.save() / done");
			return paths.name;
		}

		Track.me("Embedded", "[Attachment] getContentCopy() / return %s", uri);
		return uri;
	}

	public String getUri2() {
		Track.me("Embedded", "[Attachment] getUri() / contentUri = %s, temporalUri = %s", contentUri, temporalUri);
		if (contentUri != null) {
			if (StringUtils.startsWith(contentUri, "/")) {
				String result = Uri.fromFile(new File(contentUri)).toString();
				Track.me("Embedded", "[Attachment] getUri() / contentUri / fromFile / return %s", result);
				return result;
			}

			Track.me("Embedded", "[Attachment] getUri() / return %s", contentUri);
			return contentUri;
		}
		if (temporalUri != null) {
			Track.me("Embedded", "[Attachment] getUri() / return %s", temporalUri);
			return temporalUri;
		}
		Track.me("Embedded", "[Attachment] getUri() / return null");
		return null;
	}

	public boolean isCommitted() {
		return committed;
	}

	public void load5() throws IOException, MessagingException {
		load4(Listeners.NO_BREAK);
	}

	/**
	 * Returns at once when getUri2 already yields a location; otherwise saves the content to a new
	 * file and records it as temporalUri. Exceptions from the save propagate and leave temporalUri
	 * unchanged, because the assignment happens only after the copy returns.
	 */
	public void load4(BreakFlag breakFlag) throws IOException, MessagingException {
		Track.me("Embedded", "[Attachment] load()");
		if (getUri2() != null) {
			Track.me("Embedded", "[Attachment] load() / getUri() != null / return");
			return;
		}

		Track.me("Embedded", "[Attachment] load() / getContentCopy()");
		temporalUri = getContentCopy2(this, breakFlag);
		Track.me("Embedded", "[Attachment] load() / temporalUri = %s / return", temporalUri);
	}

	/**
	 * Loads only when no location exists yet, then returns whatever getUri2 resolves afterwards.
	 */
	public String loadAndGetUri() throws IOException, MessagingException {
		load5();
		return getUri2();
	}

	/**
	 * Makes the working copy the lasting location only when contentUri is empty; when both are
	 * set, both keep their values.
	 */
	public void promoteTemporalUri() {
		if (contentUri != null) {
			return;
		}

		contentUri = temporalUri;
		temporalUri = null;
	}
	public String account;
	public boolean archived;
	public String attachmentId;
	public String body;
	public String cacheKey;
	public String cachedPath;
	public int cookie;
	public Date created;
	public int depth;
	public String displayName;
	public String dotPath;
	public Date downloadTimestamp;
	public boolean embedded;
	public String embeddedUri;
	public String folder;
	public boolean holderReady;
	public String href;
	public boolean isBodyPart;
	public boolean isInvalid;
	public boolean isLocal;
	public boolean isMessage;
	public boolean isSynthetic;
	public String locator;
	public String messageKey;
	public boolean missed;
	public String name;
	public String originalUri;
	public int parentType;
	public String path;
	public int pgpType;
	public int progress = -1;
	public String qualifier;
	public String remoteId;
	public int scalePercent;
	public boolean secured;
	public String sessionId;
	public int size;
	public boolean skipPreload;
	public String smimeType;
	public String subject;
	public String syntheticKey;
	public String title;
	public int type;
	public int uid;
	public boolean unpackaged;
	public boolean unpackaging;
	public boolean unpacked;
	public File file;

	/**
	 * Closes the streams the attachment holds open, if any.
	 */
	public void close() {
		// The stream field keeps its reference after being closed.
		closeQuietly(stream);
	}

	/**
	 * Close failures are logged through Track.it and swallowed, so close never throws.
	 */
	private static void closeQuietly(InputStream s) {
		if (s == null) {
			return;
		}
		try {
			s.close();
		} catch (java.io.IOException e) {
			Track.it(e);
		}
	}
}
