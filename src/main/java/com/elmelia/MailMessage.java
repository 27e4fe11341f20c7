package com.elmelia;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.ErrorUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.channels.ChannelLog;
import com.elmelia.channels.Poster;
import com.elmelia.channels.PreservingTaskCallback;
import com.elmelia.channels.TaskCallback;
import com.elmelia.models.AttachmentHolder;
import com.elmelia.disposition.DispositionHolder;
import com.elmelia.IndexState;
import com.elmelia.poc.AccountTypes.Account2;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDraft;
import com.elmelia.content.attachments.PreloadTask;
import com.elmelia.index.SearchResult;
import com.elmelia.mail.MessageParams;
import com.elmelia.second.LocalFolderSession.VirtualMessage;
import com.elmelia.offlinesession.OfflineSessionMarker;
import com.elmelia.spam.SpamMessageInfo;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.threading.ThreadInfo;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import microsoft.exchange.webservices.data.IItem;

/**
 * clone is shallow. Copies share arrays, lists, threadInfo and callbacks with the original.
 */
public class MailMessage implements Cloneable, Serializable {

	private static final long SERIAL_VERSION = 1L;

	/**
	 * One shared instance. Writing to its public fields changes it for every user.
	 */
	public static final MailMessage EMPTY = new MailMessage();

	//
	//	Task weights
	//

	private interface Weights {
		static final float ONE = 1F;
		static final float TWO = 2F;
		static final float TWO_POINT_ONE = 2.1F;
		static final float THREE = 3F;
		static final float FOUR = 4F;
	}

	public Identifier identifier;
	public MailAction action = MailAction.Unknown;
	public String accountName;
	public boolean isUi;
	public TaskCallback callback;
	public boolean isBackground;
	public boolean isRunning;
	public int priority;
	public Date expires;
	public boolean isCancelled;
	public boolean isCompleted = false;
	public boolean isDone;
	public Exception error;
	public String errorText;
	public int retries;

	public String displayName;

	public boolean isSearchLocal;
	public String channelName;
	public Runnable onFinish;

	public Poster poster;

	public int index;
	/**
	 * -1 means not set yet.
	 */
	public int lastIndex = -1;

	public ThreadInfo threadInfo = new ThreadInfo();

	/**
	 * -1 means not set yet.
	 */
	public int lastSeen = -1;
	public boolean isWaiting = false;
	public String serverName;

	public String channelType;

	public Object payload;

	public IndexState indexState;
	public boolean forcedFastSync;
	public Object state;

	public boolean isSynced;
	public PreloadTask preloadTask;
	public ArrayList<RecipientInfo> children;
	public boolean isLocal;

	public String parentPath;

	public String folder;
	public Message[] messages;
	public Folder imapFolder;
	public String token;
	public boolean hasMore;

	public boolean disregardEmpty;

	public String parentName;

	public boolean isMessageNew;

	public Date serverTime;
	public Flags.Flag flag;
	public String[] uids;
	public int offset;
	public String newName;
	public boolean abandoned;
	public String[] uids2;

	public int version;
	public String subject;
	public Integer count;

	public long startTime;

	public Uri fileUri;

	public File target;

	public BreakFlag breakFlag;
	public OnCopyProgress progress;
	public int mode;

	public SyncTarget syncTarget;
	public PreloadTarget preloadTarget;
	public String cacheKey;

	public Object result2;

	public String targetName;

	public IItem exchangeItem;
	public List<String> tags;

	public SpamVerdict verdict;
	public SpamMessageInfo spamInfo;

	public String fileName;
	public Identifier uid;
	public String messageId;

	public DispositionHolder disposition;

	public AttachmentHolder holder;

	public Boolean doNotify;

	public String email;

	public MessageDraft draft;

	public Account2 account2;

	public Boolean isOnline;
	public Boolean isPrimary;
	public OfflineSessionMarker offlineMarker;
	public Boolean isForced;
	public String oldName;

	public RecipientInfo recipient;
	public RecipientInfo[] recipients;


	public String[] extraNames;

	public String[] keys;

	public Boolean isDeleted;

	public int downloadsCount;

	public List<Attachment2> attachmentList;

	public Boolean isDownloaded;
	public Boolean isSeen;
	public Boolean isFlagged;
	public Boolean isRead;

	public List<String> ids;


	public Message message;
	public Message imapMessage;
	public MimeMessage mimeMessage;
	public String[] values;

	public String account;
	public String accountEmail;
	public String accountId;
	public boolean allowMissing;
	public boolean answered;
	public boolean asMimeMessage;
	public boolean ascending;
	public Message attachment;
	public File attachmentFile;
	public int attachmentId;
	public String attachmentName;
	public String attachmentUrl;
	public MailMessage attachments;
	public boolean cacheAllowed;
	public boolean cacheOnDisk;
	public String cachedPath;
	public BreakFlag cancelFlag;
	public String[] cc;
	public Poster channel;
	public boolean checked;
	public String command;
	public boolean copy;
	public boolean copyMode;
	public int countToLoad;
	public String cryptoMode;
	public int databaseId;
	public Date date;
	public boolean deleted;
	public boolean deliveryReceipt;
	public String destFolder;
	public File destination;
	public File destinationFile;
	public String digestUrl;
	public boolean direct;
	public boolean downloadFully;
	public Message downloadedMessage;
	public IItem ewsItem;
	public Exception exception;
	public Message existingMessage;
	public boolean expunge;
	public Object extra;
	public String extraInfo;
	public File file;
	public boolean flagged;
	public int flags;
	public String folderId;
	public String folderKey;
	public String folderName;
	public String folderPath;
	public RecipientInfo[] folders;
	public boolean force;
	public boolean forceLocal;
	public boolean forceOriginalWay;
	public boolean forceRefresh;
	public boolean forceServer;
	public boolean forwarded;
	public String[] from;
	public boolean fullContent;
	public Boolean fullFetch;
	public boolean hasAttachments;
	public boolean headersOnly;
	public int id;
	public boolean includeAttachments;
	public boolean includeBody;
	public int indexOnServer;
	public boolean isCopyOnly;
	public boolean isSpamMove;
	public IItem item;
	public String itemClass;
	public int itemIndex;
	public ItemRef itemRef;
	public RecipientInfo[] items;
	public boolean keepSource;
	public String key;
	public String label;
	public int limit;
	public int lineCount;
	public String listUnsubscribe;
	public boolean loadContent;
	public MessageDraft localMessage;
	public boolean markRead;
	public boolean matchExact;
	public List<String> matchingIds;
	public int messageCount;
	public List<String> messageIds;
	public String messageKey;
	public int messageNumber;
	public int messagesCount;
	public MimeMessage mime;
	public String mimeType;
	public String moveSource;
	public String moveTarget;
	public int msgNo;
	public int msgno;
	public String name;
	public boolean needsRefresh;
	public String newFolderName;
	public boolean noTrash;
	public boolean notSpam;
	public boolean offlineOnly;
	public Boolean onlyOnDevice;
	public String operation;
	public int pageSize;
	public MessageParams params;
	public boolean partiallyDownloaded;
	public String path;
	public String pathKey;
	public List<Account2> pocItems;
	public int position = -1;
	public OnCopyProgress progressListener;
	public int rangeEnd;
	public int rangeStart;
	public List<String> rawUids;
	public boolean read;
	public boolean readReceipt;
	public Date receivedDate;
	public boolean recent;
	public boolean refresh;
	public Boolean refreshAfter;
	public List<?> refs;
	public Boolean releaseConnection;
	public Date reminderDate;
	public Object requestId;
	public int requestIndex;
	public boolean requiresAuth;
	public boolean requiresServer;
	public String[] resultIds;
	public String[] resultUids;
	public Runnable runnable;
	public SearchResult searchResult;
	public String searchTerm;
	public boolean seen;
	public Date sentDate;
	public long sequence;
	public boolean serverOnly;
	public boolean silent;
	public int size;
	public String snippet;
	public Date snoozeDate;
	public boolean sortBy;
	public boolean sortField;
	public String sortKey;
	public int sortOrder;
	public MailAction source;
	public boolean spam;
	public SpamVerdict spamClassification;
	public SpamVerdict spamVerdict;
	public MessageDraft storedMessage;
	public String syncTag;
	public boolean synchronous;
	public Object tag;
	public String targetEmail;
	public File targetFile;
	public String targetFolder;
	public Integer threadCount;
	public String threadId;
	public ThreadKind threadKind;
	public PreloadTarget threadState;
	public boolean threaded;
	public String[] to;
	public long totalSize;
	public boolean trackAll;
	public MailAction type;
	public List<String> uidList;
	public boolean unread;
	public boolean unreadOnly;
	public String uploadName;
	public Uri uri;
	public Boolean useTemporalConnection;
	public Object value;
	public boolean viaChannel;
	public VirtualMessage virtualMessage;
	public File[] files;
	public RecipientInfo[] T;

	public MailMessage() {
		// Runs only in constructors. Copies made by clone are not tracked, since Object.clone
		// calls no constructor.
		com.jalnetor.commons.diagnostics.MemoryTracker.track(this);
	}

	public MailMessage(MailAction action) {
		this();
		this.action = action;
		this.type = action;
	}

	public MailMessage(MailAction action, Exception e) {
		this();
		this.action = action;
		this.type = action;
		this.error = e;
	}

	private void transferResult(MailMessage task, MailMessage target) {
		Track.me("Channel", "[Packet] complete(type = %s) / callback = %s", kindOf(task), task.callback);

		target.accountName = task.accountName;
		target.folder = task.folder;
		// A failure kept under exception is delivered under error too: both name one value.
		if (target.error == null) {
			target.error = target.exception;
		}

		// On error, the source fills index and identifier only where the target has none. An index
		// of 0 counts as none.
		if (target.error != null) {
			if (task.index != 0 && target.index == 0) {
				target.index = task.index;
			}

			if (task.identifier != null && target.identifier == null) {
				target.identifier = task.identifier;
			}
		}

		String accountName = target.accountName;
		ChannelLog.logTask("[OnTaskComplete]", accountName, target);

		// Without a callback on the source task, the result is logged but never delivered.
		if (task.callback != null) {
			Track.me("Channel", "[Packet] complete(type = %s) / sendResult()", kindOf(task));
			sendResult(task.callback, target);
		}
	}

	public static MailMessage copyOf(MailMessage task) {
		return (MailMessage) task.clone();
	}

	private MailAction kindOf(MailMessage task) {
		return AppUtils.getActionOf(task);
	}

	/**
	 * Routing uses this task's isUi and poster, not those of target.
	 */
	private void sendResult(final TaskCallback callback, final MailMessage target) {
		Track.me("Channel", "[Packet] sendResult() / ui = %s / callback = %s / callbackQueue = %s", isUi, callback, poster);

		Track.it("********* ui " + isUi, "Channel");

		// UI tasks and the callback types below are called directly on the current thread.
		if (isUi) {
			callback.onComplete(target);
			return;
		}

		if (callback instanceof PreservingTaskCallback || callback instanceof MailChannel) {
			Track.me("Channel", "[Packet] sendResult() / callback.onTaskComplete()");
			callback.onComplete(target);
			return;
		}

		// Without a queue, the result is dropped.
		if (poster == null) {
			Track.me("Channel", "[Packet] sendResult() / callbackQueue is Null / return");
			return;
		}

		Track.me("Channel", "[Packet] sendResult() / callbackQueue.send(%s)", action);

		poster.send2(new Runnable() {
			@Override
			public void run() {
				// Exceptions from the callback are logged here so they do not reach the queue's
				// thread.
				try {
					Track.me("Channel", "[Packet] sendResult() / callbackQueue.send() / runable / run() / callback.onTaskComplete()");
					callback.onComplete(target);
				} catch (Exception e) {
					Track.it(e);
				}
			}
		});
	}

	public boolean matchesAccount(String accountName) {
		return StringUtils.equalsIgnoreCase(accountName, this.accountName);
	}

	/**
	 * True only for an IMAP save-attachment task when a different task weighs more. For example, a
	 * preloader save (2.0) against a content task (4.0) gives true.
	 */
	public boolean isPreferredOver(MailMessage one, String policyName) {
		if (!isSaveAttachmentFor(policyName)) {
			return false;
		}

		if (this == one) {
			return false;
		}

		return one.weight() > this.weight();
	}

	public void transferTo(MailMessage target) {
		transferResult(this, target);
	}

	@Override
	public Object clone() {
		try {
			// Always succeeds, because the class implements Cloneable.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Noop 1, preloader save 2, other saves 2.1, content 4, everything else 3.
	 */
	public float weight() {
		if (action == MailAction.Noop) {
			return Weights.ONE;
		}

		if (action == MailAction.SaveAttachment) {
			if (preloadTarget == PreloadTarget.AttachmentsPreloader) {
				return Weights.TWO;
			}
			return Weights.TWO_POINT_ONE;
		}

		if (action == MailAction.Content) {
			return Weights.FOUR;
		}

		return Weights.THREE;
	}

	/**
	 * hasError and isSuccess are always opposite.
	 */
	public boolean hasError() {
		return !isSuccess();
	}

	public boolean isSuccess() {
		return error == null && exception == null;
	}

	public boolean differsFromTarget() {
		return AppUtils.isDifferent(accountName, targetName);
	}

	public boolean isSaveAttachmentFor(String policyName) {
		boolean isIt = PolicyUtils.isImap(policyName);

		if (!isIt) {
			return false;
		}

		if (action != MailAction.SaveAttachment) {
			return false;
		}

		return true;
	}

	public void rethrow() throws Exception {
		ErrorUtils.rethrow(error);
	}


	/**
	 * Default values for optional task settings, such as the message index.
	 */
	public static final MailMessage DEFAULT_OPTIONS = new MailMessage();

	public static MailMessage copy(MailMessage task) {
		return copyOf(task);
	}

	/**
	 * Hands result to this task's callback, as transferTo does.
	 */
	public void complete(MailMessage result) {
		transferResult(this, result);
	}

	public void sendResult(MailMessage result) {
		transferResult(this, result);
	}

	public float getPriority() {
		return weight();
	}

	public boolean isForAccount(String accountName) {
		return matchesAccount(accountName);
	}

	public boolean isSuccessful() {
		return isSuccess();
	}

	public boolean shouldPauseFor(MailMessage other, String policyName) {
		return isPreferredOver(other, policyName);
	}

	public boolean hasResults() {
		return resultIds != null && resultIds.length > 0;
	}

	/**
	 * A move or copy whose target account is given and differs from this task's account (the one
	 * whose channel runs it).
	 */
	public boolean isCrossAccount() {
		return targetEmail != null && !StringUtils.equalsIgnoreCase(targetEmail, accountName);
	}

	/**
	 * The error the task carries, under error or exception; null when there is none.
	 */
	public Exception failure() {
		return error != null ? error : exception;
	}

	/**
	 * Throws the error the task carries; does nothing when there is none.
	 */
	public void release() throws Exception {
		Exception e = failure();
		if (e != null) {
			throw e;
		}
	}

	/**
	 * As release, with any error that is not a MessagingException wrapped in one.
	 */
	public void throwError() throws MessagingException {
		Exception e = failure();
		if (e == null) {
			return;
		}
		if (e instanceof MessagingException) {
			throw (MessagingException) e;
		}
		if (e instanceof RuntimeException) {
			throw (RuntimeException) e;
		}
		throw new MessagingException(e.getMessage(), e);
	}
}
