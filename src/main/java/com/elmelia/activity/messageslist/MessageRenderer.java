/*
 * Turns a list position's MessageState into the MessageFlags a row is drawn from. loadAndRender
 * always gets a state back: a missing message becomes MessageHasMovedException, and a thrown
 * exception becomes the state's error. buildRenderModel then picks one of three renderings (not
 * loaded, error, loaded), and with date grouping the row is marked when its day differs from the
 * previous row's. The loaded rendering decides from folder and account whether the row shows
 * senders or recipients.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ConnectionErrors;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AccountHelper;
import com.elmelia.Strings;
import com.elmelia.ews.EwsPreferences;
import com.elmelia.exceptions.MessageHasMovedException;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.errors.ErrorContext;
import com.elmelia.index.SearchHelper;
import com.elmelia.index.SearchResult;
import com.elmelia.mail.ErrorRegistry;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageState;
import com.elmelia.utils.AppUtils;

import java.io.IOException;
import java.util.Date;

public class MessageRenderer {
	/**
	 * The error check comes first, so a state with both a uid and an error renders as an error; a
	 * state with neither renders as not loaded. Selection is applied last; contains returns false
	 * for a null uid.
	 */
	public static MessageFlags buildRenderModel(MessagesListState state, MessageState msg, String email, String folder, StringSet uncheckedAndLoaded, RequestedFields requestedFields) {
		MessageFlags f = new MessageFlags();
		f.size = msg.priority;

		if (msg.error != null) {
			if (msg.error instanceof TaskCancelledException) {
				renderCancelled(f);
			} else {
				renderError(msg, f);
			}
		} else if (msg.uid != null) {
			renderLoaded2(state, f, msg, email, folder, requestedFields);
		} else {
			renderCancelled(f);
		}

		if (uncheckedAndLoaded.contains(msg.uid)) {
			f.selected = true;
		}

		return f;
	}

	/**
	 * Outgoing folders (Outbox, SentUploadQueue, Sent, Drafts) show recipients; every other type
	 * shows senders.
	 */
	private static MessageAddressType getAddressRole(FolderType f) {
		switch (f) {
			case Outbox:
				return MessageAddressType.To;

			case SentUploadQueue:
				return MessageAddressType.To;

			case Sent:
				return MessageAddressType.To;

			case Drafts:
				return MessageAddressType.To;

			default:
				return MessageAddressType.From;
		}
	}

	/**
	 * Local folders use their folder type, and special non-local folders show From. In a combined
	 * inbox the row shows To only when the first sender is one of the accounts and the first
	 * recipient is not. Otherwise the row shows To when the first sender equals the account email
	 * ignoring case: for account a@x, a sender "A <a@x>" gives To.
	 */
	private static MessageAddressType detectAddressRole(String email, String folder, MessageState msg) {
		MessageAddressType role;
		if (FolderUtils.isLocalOrSpecialFolder(folder)) {
			if (FolderUtils.isLocalFolder(folder)) {
				role = getAddressRole(LocalFolders.folderTypeFromId(folder));
			} else {
				role = MessageAddressType.From;
			}
		} else if (AppUtils.isCombinedInbox(email)) {
			boolean fromLocal = isLocalAddress(AndroidUtils.firstElement(msg.from));
			boolean toLocal = isLocalAddress(AndroidUtils.firstElement(msg.to));
			if (fromLocal) {
				if (toLocal) {
					role = MessageAddressType.From;
				} else {
					role = MessageAddressType.To;
				}
			} else {
				role = MessageAddressType.From;
			}
		} else {
			if (isSameAddress(email, AndroidUtils.firstElement(msg.from))) {
				role = MessageAddressType.To;
			} else {
				role = MessageAddressType.From;
			}
		}
		return role;
	}


	/**
	 * A null result becomes an error state; exceptions from the loader propagate to the caller.
	 */
	private static MessageState loadMessage(MessagesListLoader loader, int position) {
		MessageState s = loader.getMessageAt(position);
		if (s == null) {
			s = new MessageState();
			s.error = new MessageHasMovedException();
		}

		return s;
	}

	private static MessageState loadMessageSafe(MessagesListLoader loader, int position) {
		try {
			return loadMessage(loader, position);
		} catch (Exception e) {
			MessageState s = new MessageState();
			s.error = e;
			return s;
		}
	}

	/**
	 * Returns null for position 0 or when loading throws. A missing message still comes back as an
	 * error state, not as null.
	 */
	public static MessageState loadPreviousMessage(MessagesListLoader loader, int position) {
		MessageState prev = null;
		if (position != 0) {
			try {
				prev = loadMessage(loader, position - 1);
			} catch (Exception e) {
			}
		}
		return prev;
	}

	/**
	 * Compares the year, month and day of month of the dates. A missing current date is never a new day. A
	 * missing previous date with a present current date is a new day.
	 */
	public static boolean isNewDay(MessageState current, MessageState previous) {
		Date a = previous == null ? null : previous.date;
		Date b = current.date;

		if (a == null || b == null) {
			return b != null;
		}

		// Uses Date's day, month and year getters in the default time zone; 23:30 and 00:10 of the
		// next day count as a new day.
		return b.getDate() != a.getDate() || b.getMonth() != a.getMonth() || b.getYear() != a.getYear();
	}

	private static boolean isLocalAddress(String address) {
		String email = MailUtils.extractAddressSafe(address);
		return AccountHelper.getAccountByEmail(email) != null;
	}

	/**
	 * Only b has its address extracted; a is compared as given.
	 */
	private static boolean isSameAddress(String a, String b) {
		b = MailUtils.extractAddressSafe(b);
		return StringUtils.equalsIgnoreCase(b, a);
	}

	private static boolean isRetryable(Exception e) {
		return ConnectionErrors.isRetryable(e);
	}

	/**
	 * With date grouping, each row costs a second load for the previous position, and local is set
	 * to true on a new day.
	 */
	public static MessageFlags loadAndRender(MessagesListState state, int position, String email, String requestedFolder, StringSet uncheckedAndLoaded, MessagesListLoader service, RequestedFields requestedFields) {
		MessageState msg = loadMessageSafe(service, position);

		MessageFlags renderModel = MessageRenderer.buildRenderModel(state, msg, email, requestedFolder, uncheckedAndLoaded, requestedFields);

		if (AppUtils.isGroupingByDate()) {
			MessageState previousMsg = loadPreviousMessage(service, position);
			boolean newDay = isNewDay(msg, previousMsg);
			renderModel.local = newDay;
		}
		return renderModel;
	}

	private static void renderCancelled(MessageFlags f) {
		// Rows for cancelled or not yet loaded messages show the not-loaded text and the deleted
		// styling.
		f.subject = Strings.notLoaded();
		f.deleted = true;
	}

	private static void renderError(MessageState msg, MessageFlags f) {
		// Only retryable failures set flagged and attach the error to the row.
		if (isRetryable(msg.error)) {
			f.flagged = true;
			f.subject = Strings.retryableError();
			f.error = msg.error;
		} else {
			f.flagged = false;
			f.subject = Strings.loadError();
		}
	}

	/**
	 * The answered mark shows msg.checked and the draft mark shows msg.marked. An empty subject
	 * becomes the no-subject text only when itemClass is set and not shown; otherwise it stays
	 * empty. A highlighting IOException is logged and rendering continues.
	 */
	private static void renderLoaded2(MessagesListState state, MessageFlags f, MessageState msg, String email, String folder, RequestedFields requestedFields) {
		f.flagged = true;

		f.messageId = msg.uid;
		f.date = msg.date;
		f.answered = msg.checked;
		f.forwarded = msg.forwarded;
		f.deleted = msg.deleted;
		f.draft = msg.marked;
		f.spam = msg.spam;
		f.threadCount = msg.threadCount;
		f.spamInfo = msg.spamVerdict;
		f.receivedDate = msg.receivedDate;
		f.sentDate = msg.sentDate;
		f.folderName = msg.folderName;

		f.subject = msg.subject;
		if (AndroidUtils.isEmptyString(f.subject)) {
			String type = msg.itemClass;
			if (type != null) {
				if (!EwsPreferences.isItemClassShown(type)) {
					f.subject = Strings.noSubject();
				}
			}
		}

		f.starred = state.optionFlag;
		f.tag = msg.snippet;
		Track.me("Snippet", "renderLoaded() / snippet = '%s' / showSnippet = %s", f.tag, f.starred);

		ErrorContext errorContext = ErrorRegistry.getError(msg.rowId);
		if (errorContext == null) {
			errorContext = ErrorRegistry.getError(msg.rowId);
		}

		if (errorContext != null) {
			f.errorType = errorContext;
		}

		String[] searchFields = requestedFields.fields;
		SearchResult searchResult = msg.searchResult;
		if (searchResult != null) {
			try {
				f.index = SearchHelper.buildHighlight(searchResult, searchFields);
				SearchHelper.highlightBold(f.index.text);
			} catch (IOException e) {
				Track.it(e);
			}
		}

		// The outcomes cross over: recipients are formatted into from for To, and senders into to
		// for From.
		MessageAddressType role = detectAddressRole(email, folder, msg);
		if (role == MessageAddressType.To) {
			f.recipients = MailUtils.parseAddresses(msg.to);
			f.from = MailUtils.formatCcAddresses(f.recipients);
		} else if (role == MessageAddressType.From) {
			f.recipients = MailUtils.parseAddresses(msg.from);
			f.to = MailUtils.formatBccAddresses(f.recipients);
		} else {
			throw new RuntimeException();
		}
	}
}
