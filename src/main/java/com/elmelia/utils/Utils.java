/*
 * Gathers static helpers the mail client shares: writing and parsing messages as EML through
 * javax.mail, stream and file copying with UTF-8 text I/O, lenient parsing and size formatting,
 * and appending ORDER BY terms and bracketed column names to a QueryBuilder. A further group reads
 * preference flags or forwards to AppUtils, the dependency locators and the channel services, so
 * callers reach them through one class. The class keeps no state of its own. prepareAttachments
 * loads on a background task and reports on the UI thread, and executeSync blocks on a latch until
 * a channel task answers.
 */
package com.elmelia.utils;

import com.elmelia.IoUtils;
import com.jalnetor.commons.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.UUID;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.SharedInputStream;

public class Utils {
	public static void saveAsEml(Message message, String file) throws FileNotFoundException, MessagingException, IOException {
		OutputStream output = new FileOutputStream(file);
		// The stream is closed even when writing fails; FileOutputStream has already created or
		// emptied the file by then.
		try {
			saveAsEml(message, output);
		} finally {
			output.close();
		}
	}

	public static byte[] saveAsEmlToBytes(Message message) throws FileNotFoundException, MessagingException, IOException {
		// No close is needed, since ByteArrayOutputStream holds only memory.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		saveAsEml(message, output);
		return output.toByteArray();
	}

	public static void saveAsEml(MimeMultipart multipart, OutputStream output) throws IOException, MessagingException {
		multipart.writeTo(output);
	}

	public static void saveAsEml(Message message, OutputStream file) throws FileNotFoundException, MessagingException, IOException {
		message.writeTo(file);		
	}
	
	public static MimeMessage loadEml(byte[] bytes) throws IOException, MessagingException {
		InputStream input = new ByteArrayInputStream(bytes);
		// MimeMessage parses the whole stream in its constructor, so closing the stream afterwards
		// leaves the message intact.
		try {
			return loadEml(input);
		} finally {
			input.close();
		}
	}

	/**
	 * With a SharedInputStream, MimeMessage keeps reading part content from the stream instead of
	 * copying it, so the stream must stay open while the message is used; the cast requires the
	 * implementation to also be an InputStream.
	 */
	public static MimeMessage loadEmlLazy(SharedInputStream inputStream) throws IOException, MessagingException {
		return new MimeMessage(null, (InputStream) inputStream);
	}

	public static MimeMessage loadEml(InputStream inputStream) throws IOException, MessagingException {
		// No Session is attached to the parsed message.
		return new MimeMessage(null, inputStream);
	}

	public static MimeMessage loadEml(String path) throws IOException, MessagingException {
		File file = new File(path);
		FileInputStream fs = new FileInputStream(file);
		try {
			return loadEml(fs);
		} finally {
			fs.close();
		}
	}

	
	public static void copy(String string, OutputStream output) throws IOException {
		// The writer encodes with the platform default charset and is flushed but not closed, so
		// the caller's stream stays open for further writes.
		OutputStreamWriter writer = new OutputStreamWriter(output);
		writer.write(string);
		writer.flush();
	}	

	public static void saveAsFile(InputStream input, String path) throws IOException {
		// Only the output is closed here; the input stream stays the caller's to close.
		OutputStream output = new FileOutputStream(path);
		try {
			copy(input, output);
		} finally {
			output.close();
		}
	}	
	
	public static void copy(InputStream input, OutputStream output) throws IOException {
		IoUtils.copy(input, output);
	}
	
	public static long getDirectorySize(File dir) {
		long size = 0;
		// A missing directory, or one whose listing fails so listFiles returns null, counts as 0
		// bytes; subdirectories add their own recursive totals.
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isDirectory()) {
						size += getDirectorySize(file);
					} else {
						size += file.length();
					}
				}
				
				return size;
			}
		}
		
		return size;
	}

	public static byte[] readFileAsBytes(String path) throws IOException {
		File file = new File(path);
		FileInputStream fs = new FileInputStream(file);
		try {
	        // The file length, narrowed to int, is passed as the number of bytes to read.
	        return StreamUtils.readBytes(fs, (int) file.length());
		} finally {
			fs.close();
		}
	}
	
	public static void writeBytesToFile(byte[] bytes, String path) throws IOException {
		ByteArrayInputStream input = new ByteArrayInputStream(bytes);
		try {
			saveAsFile(input, path);
		} finally {
			input.close();
		}
	}	
	
	public static String getGuid() {
		// A random (version 4) UUID in its 36-character text form.
		return UUID.randomUUID().toString();
	}

	public static String readAsString(InputStream inputStream, String charsetName) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

	    byte[] b = new byte[4096];
	    // Reads to the end of the stream in 4 KB chunks and leaves the stream open.
	    for (int n; (n = inputStream.read(b)) != -1;) {
	        out.write(b, 0, n);
	    }
	    
	    // An unknown charset name fails here with UnsupportedEncodingException.
	    return out.toString(charsetName);
	}

	public static void writeString(String string, File file) throws IOException {
		FileOutputStream output = new FileOutputStream(file);
		try {
			// Encodes as UTF-8, replacing any previous file content; readAsString(File) decodes
			// with the same charset.
			output.write(string.getBytes("utf-8"));
		} finally {
			output.close();			
		}
	}
	
	public static String readAsString(File file) throws IOException {
		FileInputStream input = new FileInputStream(file);
		try {
			return new String(StreamUtils.readBytes(input, (int) file.length()), "utf-8");
		} finally {
			input.close();			
		}
	}
	
	public static boolean toBoolean(String string, boolean defaultValue) {
		// Boolean.parseBoolean is true only for "true" in any case, so any other non-null text,
		// including "" or "yes", gives false rather than the default.
		return string == null ? defaultValue : Boolean.parseBoolean(string);
	}

	public static int toInteger(String string, int defaultValue) {
		// Only null falls back to the default; "" or "12a" throws NumberFormatException.
		return string == null ? defaultValue : Integer.parseInt(string);
	}

	public static void createParentDirs(String path) {
		// The path needs a parent component: "a/b/c.txt" creates a and a/b, while a bare "c.txt"
		// has no parent file to create; directories that exist are left as they are.
		new File(path).getParentFile().mkdirs();
	}

	public static int indexOfIgnoreCase(ArrayList<String> messageBodyStorageFiles, String extension) {
		// Entries must equal the sought text in full, ignoring case, with no suffix test: in
		// ("A.EML", "b") the text "a.eml" gives 0 and "eml" gives -1.
		if (extension == null) {
			return -1;
		}
		
		extension = extension.toLowerCase();
		for (int it = 0, count = messageBodyStorageFiles.size(); it < count; it++) {
			String file = messageBodyStorageFiles.get(it);
			file = file.toLowerCase();
			if (file.equals(extension)) {
				return it;
			}
		}

		return -1;
	}

	public static String formatSize(int size) {
		double dblSize = size;
		// Integer division picks the unit before any rounding: 1536 gives 1536/1024 = 1, so "1.5
		// KB"; 2097152 gives "2 MB" since #.## drops zero decimals; 1023 stays in bytes. The
		// decimal separator follows the default locale.
		if (size / (1024 * 1024) != 0) {
			return new DecimalFormat("#.## MB").format(dblSize / (1024 * 1024));
		} else if (size / 1024 != 0) {
			return new DecimalFormat("#.## KB").format(dblSize / 1024);
		} else {
			return String.format("%s Bytes", size); //9 Bytes
		}
	}

	public static void copy(File source,  File target) throws IOException {
		// Nested try blocks close the input even when opening or writing the target fails.
		FileInputStream input = new FileInputStream(source);
		try {
			FileOutputStream output = new FileOutputStream(target);
			try {
				copy(input, output);
			} finally {
				output.close();
			}
		} finally {
			input.close();
		}
	}
	// ---- ordering of message queries

	/**
	 * Orders by each column, largest first (newest first for dates).
	 */
	public static void deleteRows(com.elmelia.database.QueryBuilder q, String[] columns) {
		// Each column adds its own ORDER BY term in array order, with the direction appended to
		// the raw column text.
		for (String c : columns) {
			q.orderBy(c + " DESC");
		}
	}

	/**
	 * Orders by each column, smallest first (oldest first for dates).
	 */
	public static void deleteRowsByIds(com.elmelia.database.QueryBuilder q, String[] columns) {
		for (String c : columns) {
			q.orderBy(c + " ASC");
		}
	}

	/**
	 * Set flags first.
	 */
	public static void removeFolder(com.elmelia.database.QueryBuilder q, String column) {
		q.orderBy(column + " DESC");
	}

	/**
	 * Unset flags first.
	 */
	public static void deleteByName(com.elmelia.database.QueryBuilder q, String column) {
		q.orderBy(column + " ASC");
	}

	/**
	 * Text from A to Z, ignoring case.
	 */
	public static void deleteRow(com.elmelia.database.QueryBuilder q, String column) {
		// COLLATE NOCASE is SQLite's built-in collation, which folds only ASCII letters, so
		// accented capitals still sort apart from their lower-case forms.
		q.orderBy(column + " COLLATE NOCASE ASC");
	}

	/**
	 * Text from Z to A, ignoring case.
	 */
	public static void deleteRowByKey(com.elmelia.database.QueryBuilder q, String column) {
		q.orderBy(column + " COLLATE NOCASE DESC");
	}

	/**
	 * The column of the aliased table, bracketed since from and to are SQL keywords:
	 * ("m", "from") gives "m.[from]".
	 */
	public static String formatNestedName(String alias, String column) {
		return alias + ".[" + column + "]";
	}

	public static String[] prefixAll(String alias, String[] columns) {
		// Builds a new array and leaves the input as is: ("m", {"from", "to"}) gives {"m.[from]",
		// "m.[to]"}.
		String[] r = new String[columns.length];
		for (int i = 0; i < columns.length; i++) {
			r[i] = formatNestedName(alias, columns[i]);
		}
		return r;
	}

	// ---- sort modes

	public static com.elmelia.filter.SortMode getFilterWithFlag(String email, String path, boolean searchMode) {
		// Looks up the SortModeDao through the dependency locator on each call and fetches the
		// mode stored for this account address, folder path and search flag.
		return com.jalnetor.commons.dependency.DependencyLocator.getInstance3(com.elmelia.filter.SortModeDao.class)
				.findByEmailPathAndMode(email, path, searchMode);
	}

	/**
	 * Stores the mode and makes it the one the folder's view uses.
	 */
	public static void saveFilter(com.elmelia.filter.SortMode sortMode) {
		AppUtils.saveFilter(sortMode);
	}
	public static com.elmelia.models.DraftMessageRepository getModel() {
		return AppUtils.getModel();
	}

	public static MimeMessage readMimeMessageFromPath(String path) throws IOException, MessagingException {
		return AppUtils.readMimeMessageFromPath(path);
	}

	public static com.elmelia.MailMessage sendViaChannel(String account, com.elmelia.MailMessage m) throws Exception {
		return AppUtils.sendViaChannel(account, m);
	}

	public static java.util.List<String> toStringList(java.util.List<Integer> items) {
		// Creates a new list: (1, 2) gives ("1", "2"); a null element becomes "null".
		java.util.List<String> r = new ArrayList<String>();
		for (Integer i : items) {
			r.add(String.valueOf(i));
		}
		return r;
	}
	public static boolean isOldCheckboxes() {
		// These flags read a fresh Preferences.getCopy() on each call, unlike isSplitOrientation,
		// which reads Preferences.get().
		return com.elmelia.preferences.Preferences.getCopy().oldCheckboxes;
	}

	public static boolean isAvatarMode() {
		return com.elmelia.preferences.Preferences.getCopy().isAvatarMode;
	}

	public static boolean isGroupingByDate() {
		return com.elmelia.preferences.Preferences.getCopy().showGroupingByDate;
	}

	public static String formatDate(java.util.Date date) {
		return AppUtils.formatDate(date);
	}

	public static void registerChannelListener(com.elmelia.channels.ServiceFacade facade, com.elmelia.MailMessage message,
			com.elmelia.channels.TaskCallback callback) {
		AppUtils.registerChannelListener(facade, message, callback);
	}

	public static void logDiagnostic(String module, String format, Object... args) {
		AppUtils.logDiagnostic(module, format, args);
	}
	public static com.elmelia.rules.RuleService getRuleService() {
		return com.jalnetor.commons.dependency.DependencyLocator.getInstance(com.elmelia.rules.RuleService.class);
	}

	/**
	 * True when a TLS or certificate failure is the error or one of its causes.
	 */
	public static boolean isSecurityException(Exception e) {
		// Walks the cause chain from the error itself: a MessagingException caused by an
		// SSLHandshakeException gives true, and a chain with neither type gives false.
		for (Throwable t = e; t != null; t = t.getCause()) {
			if (t instanceof javax.net.ssl.SSLException || t instanceof java.security.GeneralSecurityException) {
				return true;
			}
		}
		return false;
	}

	public static void applyPasswordToggle(android.widget.EditText view, boolean visible) {
		AppUtils.applyPasswordToggle(view, visible);
	}

	/**
	 * Whether the current orientation is one the split (list beside message) layout is set for.
	 */
	public static boolean isSplitOrientation() {
		android.content.Context context = com.jalnetor.commons.utils.AppUtils.getContext();
		// Landscape uses splitInLandscape; portrait and any other value, such as an undefined
		// orientation, fall to splitInPortrait.
		int orientation = context.getResources().getConfiguration().orientation;
		com.elmelia.preferences.Preferences p = com.elmelia.preferences.Preferences.get();
		if (orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			return p.splitInLandscape;
		}
		return p.splitInPortrait;
	}

	/**
	 * WebView can no longer embed a title bar from Jelly Bean on, so there the headers scroll
	 * with the body inside a scroll view.
	 */
	public static boolean useScrollView() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * The attachments panel sits in the scroll view's column, so it exists only with it.
	 */
	public static boolean isAttachmentsPanelEnabled() {
		return useScrollView();
	}

	public static void setOnClick(android.view.View view, final Runnable onClick) {
		// The clicked view passed to the listener is ignored; only the Runnable runs.
		view.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				onClick.run();
			}
		});
	}

	/**
	 * Deletes the temporary content of the message's parts.
	 */
	public static void release(com.elmelia.ComposeMessageData message) {
		for (com.elmelia.models.Attachment2 a : message.attachments) {
			a.releaseTemporal();
		}
	}

	/**
	 * Sends a sent message again: it goes back to the outbox and the sender is woken.
	 */
	public static void resend(String uid) {
		com.elmelia.models.MessageFolder sent = com.elmelia.models.LocalFolders.getSentFolder();
		com.elmelia.models.MessageDraft draft = sent.findByUid(uid);
		// A UID not found in the sent folder is an error carrying that UID.
		if (draft == null) {
			throw new com.elmelia.UnexpectedException(uid);
		}
		// The message is moved before the sender is woken, so the sender finds it in the outbox.
		sent.moveMessage(draft, com.elmelia.models.LocalFolders.getOutboxFolder());
		com.elmelia.dependency.Di.getSmtpSender().wakeUp();
	}

	/**
	 * Loads the parts' content in the background, then hands them on on the UI thread; onFinally
	 * runs after that, or after the error is shown.
	 */
	public static void prepareAttachments(final com.jalnetor.activity.UiHost fragment, final java.util.List<com.elmelia.models.Attachment2> attachments,
			final com.elmelia.AttachmentsReadyCallback callback, final Runnable onFinally) {
		com.jalnetor.commons.threading.TaskEx.start(Utils.class, new Runnable() {
			@Override
			public void run() {
				// An exception from loading, or from posting the success step, is caught and shown
				// as an error instead.
				try {
					com.elmelia.attachments.AttachmentUtils.loadAll(attachments);
					fragment.ui(new Runnable() {
						@Override
						public void run() {
							try {
								callback.onReady(attachments);
							} finally {
								// onFinally runs even when the callback throws.
								onFinally.run();
							}
						}
					});
				} catch (final Exception e) {
					fragment.ui(new Runnable() {
						@Override
						public void run() {
							try {
								com.jalnetor.errors.activity.ErrorActivity.show(fragment.getContext(), e);
							} finally {
								onFinally.run();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * The view's message is held only by the view itself, which drops it; no store outside keeps
	 * a copy per uid, so this only records the release.
	 */
	public static void releaseMessage(String uid) {
		com.jalnetor.commons.diagnostic.Track.me("MessageCache", "release %s", uid);
	}

	/**
	 * Saves a detached signature part to a temporary file.
	 */
	public static com.elmelia.SignatureFile createSignatureFile(com.elmelia.models.Attachment2 signature) throws Exception {
		java.io.File file = com.elmelia.attachments.AttachmentUtils.getTempFile();
		com.elmelia.attachments.AttachmentUtils.saveToFile(signature, file, com.jalnetor.commons.Listeners.NO_BREAK);
		return new com.elmelia.SignatureFile(file, signature.contentType);
	}

	/**
	 * The file of the signature, which the certificate screen reads; null without one.
	 */
	public static java.io.Serializable toSerializable(com.elmelia.SignatureFile signatureFile) {
		if (signatureFile == null) {
			return null;
		}
		// java.io.File implements Serializable, so the file itself is returned.
		return signatureFile.file;
	}

	public static void reportError(com.elmelia.MdFragment fragment, Exception e) {
		com.jalnetor.errors.activity.ErrorActivity.report(fragment.getContext(), e, "Background task.");
	}

	/**
	 * Sends the packet on the account's reader and waits for the response.
	 */
	public static com.elmelia.Packet executeSync(String email, com.elmelia.Packet request) throws InterruptedException {
		// A one-element array lets the anonymous listener hand back the response; the latch's
		// countDown and await order that write before the read.
		final com.elmelia.Packet[] response = new com.elmelia.Packet[1];
		final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		new com.elmelia.channels.ServiceFacade(email).addTask(request, new com.elmelia.channels.OnTaskCompleteListener() {
			@Override
			public void onTaskComplete(com.elmelia.Packet res) {
				response[0] = res;
				done.countDown();
			}
		});
		// Blocks the calling thread with no timeout until the listener runs; an interrupt ends the
		// wait with InterruptedException.
		done.await();
		return response[0];
	}

	/**
	 * The bus on which the position tells of a finished list sync.
	 */
	public static com.elmelia.eventing.EventBus positionEvents(com.elmelia.activity.messageslist.MessagesPosition position) {
		return position.getEvents();
	}
}
