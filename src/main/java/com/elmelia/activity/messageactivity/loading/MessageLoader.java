/*
 * Loads one message on a worker thread and reports each outcome to a MessageLoadingListener. The
 * request selects one of three load kinds: a content uri read as a MIME message, or a service call
 * returning a MailMessage for a local or remote account. load reads the raw message, reports its
 * ids, converts it to ComposeMessageData and delivers it. Failures are sorted by their cause chain
 * into error, cancelled, IO error or orphaned callbacks. cancel only sets a flag that is checked
 * between steps, so a step already running finishes first.
 */
package com.elmelia.activity.messageactivity.loading;

import android.content.ContentResolver;
import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.errors.RecentErrors;
import com.elmelia.ComposeMessageData;
import com.elmelia.Identifier;
import com.elmelia.IndexState;
import com.elmelia.MailMessage;
import com.elmelia.Strings;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.exceptions.OrphanedSearchResultException;
import com.elmelia.mail.FolderUtils;
import com.elmelia.models.Attachment2;
import com.elmelia.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessageLoader {

	/**
	 * RFC822 is used when a uri is given, Msg for a local folder account, and Message otherwise.
	 */
	private enum LoadType {
		RFC822, Msg, Message
	}

	private boolean cancelled = false;
	private final MessageLoadingListener listener;
	private MessageLoadRequest request;

	public MessageLoader(MessageLoadingListener listener, MessageLoadRequest request) {
		this.listener = listener;
		this.request = request;
	}

	public void start() {
		// onStart runs on the caller's thread before the worker starts, so the dispatcher's
		// loading flag is set before any result arrives.
		listener.onStart();
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				try {
					doLoad(MessageLoader.this);
				} catch (Exception ex) {
					RecentErrors.add(ex, getTagOf(MessageLoader.this));
					getListener(MessageLoader.this).onOrphaned(ex);
				}
			}
		});
	}

	public void cancel() {
		this.cancelled = true;
	}

	private static MessageLoadingListener getListener(final MessageLoader loader) {
		return loader.listener;
	}

	private static void doLoad(final MessageLoader loader) {
		loader.load();
	}

	private static String getTagOf(MessageLoader loader) {
		return loader.getLogTag();
	}

	/**
	 * Adds nothing unless the text contains "--BEGIN ". For example, "hello" is skipped, while
	 * text holding that marker is copied whole into an inline text/plain attachment.
	 */
	private void addPlainTextPart(ComposeMessageData result) {
		if (AndroidUtils.isEmptyString(result.text)) {
			return;
		}

		if (!result.text.contains("--BEGIN ")) {
			return;
		}

		Attachment2 a = new Attachment2();
		a.contentType = "text/plain";
		a.body = result.text;
		a.inline = true;
		result.attachments.add(a);
	}

	private void load() {
		log("1 > 1.1");

		LoadType type = getLoadType();

		Object rawMessage = readMessage(type);

		// Null comes from readStream, which has already notified the listener, so load just stops.
		if (rawMessage == null) {
			return;
		}

		log("1 > 1.2");

		// isCancelled sends the error callback itself, so returning is all that is needed here.
		if (isCancelled()) {
			return;
		}

		// If the block below fails, result stays null and is still delivered;
		// MessageLoadingDispatcher.onLoaded drops null data.
		ComposeMessageData result = null;

		try {
			MessageLoadInfo info = readLoadInfo(type, rawMessage);

			log("1 > 1.3");

			listener.onInfoLoaded(info);

			log("1 > 1.4");

			result = buildMessage(type, rawMessage);

			log("1 > 1.5");

			// The ids come from readLoadInfo, so an RFC822 result gets a null threadId and uid.
			result.threadId = info.threadId;
			result.uid = info.uid;
			result.email = request.folder;
		} catch (Exception rootCause) {
			log("1 > 1.6");

			Track.it(rootCause);
			RecentErrors.add(rootCause, getLogTag());

			// Order decides the callback. An orphaned-search cause wins first. A
			// MessagingException with an IO cause counts as cancelled, with a runtime cause as
			// orphaned, and otherwise as an error. Then a connection error counts as cancelled, a
			// bare IO cause as an IO error, and anything else as orphaned. For example, a
			// MessagingException wrapping an IOException reaches onCancelled, not onIOError.
			if (ThrowableUtils.hasCauseOfType(rootCause, OrphanedSearchResultException.class)) {
				listener.onOrphaned(rootCause);
			} else if (ThrowableUtils.hasCauseOfType(rootCause, MessagingException.class)) {

				if (ThrowableUtils.hasCauseOfType(rootCause, IOException.class)) {
					listener.onCancelled();
				} else if (ThrowableUtils.hasCauseOfType(rootCause, RuntimeException.class)) {
					listener.onOrphaned(rootCause);
				} else {
					listener.onError(rootCause);
				}
			} else if (ConnectionErrors.isConnectionError(rootCause)) {
				listener.onCancelled();
			} else if (ThrowableUtils.hasCauseOfType(rootCause, IOException.class)) {
				listener.onIOError(rootCause);
			} else {
				listener.onOrphaned(rootCause);
			}
		}

		if (isCancelled()) {
			return;
		}

		log("1 > 1.7");

		deliver(type, rawMessage, result);

		log("1 > 1.8");
	}

	/**
	 * Each call made while cancelled sends an error callback. load returns after the first true
	 * result, so one load reports cancellation at most once.
	 */
	private boolean isCancelled() {
		if (cancelled) {
			listener.onError(new Exception(Strings.getCancelledMessage()));
		}

		return cancelled;
	}

	/**
	 * Only the RFC822 path passes the MimeMessage on; the other two pass null.
	 */
	private void deliver(LoadType type, Object rawMessage, ComposeMessageData result) {
		if (type == LoadType.RFC822) {
			listener.onLoaded(result, (MimeMessage) rawMessage);
		} else if (type == LoadType.Msg) {
			listener.onLoaded(result, null);
		} else if (type == LoadType.Message) {
			listener.onLoaded(result, null);
		} else {
			throw new RuntimeException("Unexpected " + type);
		}
	}

	private String getLogTag() {
		return AppUtils.describeLoadParams(request);
	}

	private MessageLoadInfo readLoadInfo(LoadType type, Object rawMessage) throws Exception {
		MessageLoadInfo info = new MessageLoadInfo();
		if (type == LoadType.RFC822) {
			// no ids for RFC822 messages
		} else if (type == LoadType.Msg) {
			// Local messages supply only a uid, taken from the stored message id as a string.
			info.uid = "" + ((MailMessage) rawMessage).storedMessage.id;
		} else if (type == LoadType.Message) {
			MailMessage loaded = (MailMessage) rawMessage;
			info.uid = Identifier.getValue(loaded.uid);
			info.threadId = loaded.threadId;
		} else {
			throw new RuntimeException("Unexpected " + type);
		}
		return info;
	}

	private LoadType getLoadType() {
		// A uri takes priority over the account; without one, the account name decides local or
		// remote.
		if (request.uri != null) {
			return LoadType.RFC822;
		}
		if (FolderUtils.isLocalFolder(request.account)) {
			return LoadType.Msg;
		} else {
			return LoadType.Message;
		}
	}

	private Object readMessage(final LoadType type) {
		Object rawMessage;
		log("read (type = %s)", type);
		if (type == LoadType.RFC822) {
			MimeMessage mimeMessage;
			Track.me("GetByUid", "Message loading. %s, %s", type, request.uri);

			mimeMessage = readStream(request.uri);
			rawMessage = mimeMessage;
		} else if (type == LoadType.Message || type == LoadType.Msg) {
			Track.me("GetByUid", "Message loading. %s, %s, %s, thread = %s, uid = %s, msgno = %s", request.folder, request.account, request.loadHeaders, request.msgNo, request.messageId, request.uid);
			// request.messageId fills the threadId parameter of loadMessageSync.
			rawMessage = loadMessageSync(request.folder, request.account, request.loadHeaders, request.msgNo, request.messageId, request.uid, request.loadBody, request.loadAttachments, request.settings);
		} else {
			throw new RuntimeException("Unexpected " + type);
		}
		return rawMessage;
	}

	private MimeMessage readStream(final Uri uri) {
		try {
			ContentResolver resolver = DependencyLocator.getInstance3(ContentResolver.class);
			InputStream is = resolver.openInputStream(uri);
			return AppUtils.readMimeMessage(is);
		} catch (IOException ex) {
			RecentErrors.add(ex, getLogTag());
			listener.onOrphaned(ex);
		} catch (MessagingException ex) {
			RecentErrors.add(ex, getLogTag());
			listener.onError(ex);
		}

		return null;
	}

	private MailMessage loadMessageSync(String folder, String account, boolean loadHeaders, int msgNo, String threadId, int uid, boolean loadBody, boolean loadAttachments, IndexState settings) {
		// The path routes a local folder's load to the local session.
		ServiceFacade service = new ServiceFacade(folder, account);
		MailMessage q = TaskFactory2.loadContentFull(account, loadHeaders, msgNo, threadId, uid, loadBody, loadAttachments, settings);
		q.fullFetch = Boolean.TRUE;
		MailMessage m = syncCall(service, q);

		// The message is still returned after an error is reported. buildMessage checks the same
		// field and throws, which sends the load through load's catch block.
		Exception ex = m.exception;
		if (ex != null) {
			listener.onError(ex);
		}
		return m;
	}

	private ComposeMessageData buildMessage(LoadType type, Object rawMessage) throws Exception {
		MessageConverter converter = new MessageConverter();
		if (rawMessage instanceof MailMessage) {
			MailMessage loaded = (MailMessage) rawMessage;
			if (loaded.exception != null) {
				throw new RuntimeException("Can't load message", loaded.exception);
			}
			// A MailMessage carrying a stored message is converted as Msg, even when the request
			// chose Message.
			if (loaded.storedMessage != null) {
				type = LoadType.Msg;
			}
		}

		ComposeMessageData result;
		if (type == LoadType.RFC822) {
			Message m = (Message) rawMessage;
			result = converter.fromMessage(m);
		} else if (type == LoadType.Msg) {
			MailMessage m = (MailMessage) rawMessage;
			result = converter.fromStoredMessage(m.storedMessage, request.account);
		} else if (type == LoadType.Message) {
			MailMessage m = (MailMessage) rawMessage;
			result = converter.load(m);
		} else {
			throw new RuntimeException("Unexpected " + type);
		}

		// The plain-text attachment is added only for RFC822 and remote messages, not for stored
		// local ones.
		if (type == LoadType.RFC822 || type == LoadType.Message) {
			this.addPlainTextPart(result);
		}

		// The viewer's html asks the embedded-content provider for the inline parts.
		converter.substituteInlineHtml(result);

		return result;
	}

	private MailMessage syncCall(ServiceFacade service, MailMessage q) {
		log("sync call (type = %s, path = %s, uid = %s)", q.type, q.path, q.uid);

		MailMessage m;
		try {
			m = service.syncCall2(q);
		} catch (InterruptedException e) {
			// Interruption is rethrown unchecked, so it reaches load's catch block and is
			// classified there.
			throw new RuntimeException(e);
		}
		return m;
	}

	private void log(String format, Object... args) {
		// When tracking is disabled, the message is not formatted at all.
		if (Track.isDisabled("MessageLoading")) {
			return;
		}

		format = String.format(format, args);
		Track.me("MessageLoading", "%s, 1: %s", request.folder, format);
	}
}
