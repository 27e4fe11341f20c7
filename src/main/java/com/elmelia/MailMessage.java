package com.elmelia;

import android.net.Uri;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.ErrorUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.channels.CallbackQueue;
import com.elmelia.channels.ChannelLog;
import com.elmelia.channels.PreservingTaskCallback;
import com.elmelia.channels.TaskCallback;
import com.elmelia.models.AttachmentHolder;
import com.elmelia.disposition.DispositionHolder;
import com.elmelia.IndexState;
import com.elmelia.mail.ServerState;
import com.elmelia.poc.Account2;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageEntry;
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

	public CallbackQueue poster;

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
	public ServerState state;

	public boolean isSynced;
	public PreloadTask preloadTask;
	public ArrayList<MailMessage> children;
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
	public String uid;
	public String messageId;

	public DispositionHolder disposition;

	public AttachmentHolder holder;

	public Boolean doNotify;

	public String email;

	public MessageEntry entry;
	public MessageDraft draft;

	public Account2 account2;

	public Boolean isOnline;
	public Boolean isPrimary;
	public OfflineSessionMarker offlineMarker;
	public Boolean isForced;
	public String oldName;

	public RecipientInfo recipient;
	public RecipientInfo[] recipients;

	public com.elmelia.second.bundle.BundleField bundleField;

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

	public List<com.elmelia.poc.parts.PocPart> pocParts;

	public Message message;
	public Message imapMessage;
	public MimeMessage mimeMessage;
	public String[] values;

	// PROBE
	public Void account;
	public Void accountEmail;
	public Void accountId;
	public Void allowMissing;
	public Void answered;
	public Void asMimeMessage;
	public Void ascending;
	public Void attachment;
	public Void attachmentFile;
	public Void attachmentId;
	public Void attachmentName;
	public Void attachmentUrl;
	public Void attachments;
	public Void cacheAllowed;
	public Void cacheOnDisk;
	public Void cachedPath;
	public Void cancelFlag;
	public Void cc;
	public Void channel;
	public Void checked;
	public Void command;
	public Void copy;
	public Void copyMode;
	public Void countToLoad;
	public Void cryptoMode;
	public Void databaseId;
	public Void date;
	public Void deleted;
	public Void deliveryReceipt;
	public Void destFolder;
	public Void destination;
	public Void destinationFile;
	public Void digestUrl;
	public Void direct;
	public Void dispositionRequest;
	public Void downloadFully;
	public Void downloadedMessage;
	public Void ewsItem;
	public Void exception;
	public Void existingMessage;
	public Void expunge;
	public Void extra;
	public Void extraInfo;
	public Void file;
	public Void flagged;
	public Void flags;
	public Void folderId;
	public Void folderKey;
	public Void folderName;
	public Void folderPath;
	public Void folders;
	public Void force;
	public Void forceLocal;
	public Void forceOriginalWay;
	public Void forceRefresh;
	public Void forceServer;
	public Void forwarded;
	public Void from;
	public Void fullContent;
	public Void fullFetch;
	public Void hasAttachments;
	public Void headersOnly;
	public Void id;
	public Void includeAttachments;
	public Void includeBody;
	public Void indexOnServer;
	public Void indexRequest;
	public Void isCopyOnly;
	public Void isSpamMove;
	public Void item;
	public Void itemClass;
	public Void itemIndex;
	public Void itemRef;
	public Void items;
	public Void keepSource;
	public Void key;
	public Void label;
	public Void limit;
	public Void lineCount;
	public Void listUnsubscribe;
	public Void loadContent;
	public Void localMessage;
	public Void markRead;
	public Void matchExact;
	public Void matchingIds;
	public Void messageCount;
	public Void messageIds;
	public Void messageKey;
	public Void messageNumber;
	public Void messagesCount;
	public Void mime;
	public Void mimeType;
	public Void moveSource;
	public Void moveTarget;
	public Void msgNo;
	public Void msgno;
	public Void name;
	public Void needsRefresh;
	public Void newFolderName;
	public Void noTrash;
	public Void notSpam;
	public Void offlineOnly;
	public Void onlyOnDevice;
	public Void operation;
	public Void pageSize;
	public Void params;
	public Void partiallyDownloaded;
	public Void path;
	public Void pathKey;
	public Void pocItems;
	public Void position;
	public Void progressListener;
	public Void rangeEnd;
	public Void rangeStart;
	public Void rawUids;
	public Void read;
	public Void readReceipt;
	public Void receivedDate;
	public Void recent;
	public Void refresh;
	public Void refreshAfter;
	public Void refs;
	public Void releaseConnection;
	public Void reminderDate;
	public Void requestId;
	public Void requestIndex;
	public Void requiresAuth;
	public Void requiresServer;
	public Void resultIds;
	public Void resultUids;
	public Void runnable;
	public Void searchQuery;
	public Void searchResult;
	public Void searchTerm;
	public Void seen;
	public Void sentDate;
	public Void sequence;
	public Void serverOnly;
	public Void silent;
	public Void size;
	public Void snippet;
	public Void snoozeDate;
	public Void sort;
	public Void sortBy;
	public Void sortField;
	public Void sortKey;
	public Void sortOrder;
	public Void source;
	public Void spam;
	public Void spamClassification;
	public Void spamVerdict;
	public Void storedMessage;
	public Void syncTag;
	public Void synchronous;
	public Void tag;
	public Void targetEmail;
	public Void targetFile;
	public Void targetFolder;
	public Void threadCount;
	public Void threadId;
	public Void threadKind;
	public Void threadState;
	public Void threaded;
	public Void to;
	public Void totalSize;
	public Void trackAll;
	public Void type;
	public Void uidList;
	public Void unread;
	public Void unreadOnly;
	public Void uploadName;
	public Void uri;
	public Void useTemporalConnection;
	public Void value;
	public Void viaChannel;
	public Void virtualMessage;

	public MailMessage() {
		// Runs only in constructors. Copies made by clone are not tracked, since Object.clone
		// calls no constructor.
		com.jalnetor.commons.diagnostics.MemoryTracker.track(this);
	}

	public MailMessage(MailAction action) {
		this();
		this.action = action;
	}

	public MailMessage(MailAction action, Exception e) {
		this();
		this.action = action;
		this.error = e;
	}

	private void transferResult(MailMessage task, MailMessage task3) {
		Track.me("Channel", "[Packet] complete(type = %s) / callback = %s", kindOf(task), task.callback);

		task3.accountName = task.accountName;
		task3.folder = task.folder;

		// On error, the source fills index and identifier only where the target has none. An index
		// of 0 counts as none.
		if (task3.error != null) {
			if (task.index != 0 && task3.index == 0) {
				task3.index = task.index;
			}

			if (task.identifier != null && task3.identifier == null) {
				task3.identifier = task.identifier;
			}
		}

		String accountName = task3.accountName;
		ChannelLog.logTask("[OnTaskComplete]", accountName, task3);

		// Without a callback on the source task, the result is logged but never delivered.
		if (task.callback != null) {
			Track.me("Channel", "[Packet] complete(type = %s) / sendResult()", kindOf(task));
			sendResult(task.callback, task3);
		}
	}

	public static MailMessage copyOf(MailMessage task2) {
		return (MailMessage) task2.clone();
	}

	private MailAction kindOf(MailMessage task) {
		return AppUtils.getActionOf(task);
	}

	/**
	 * Routing uses this task's isUi and poster, not those of task3.
	 */
	private void sendResult(final TaskCallback callback, final MailMessage task3) {
		Track.me("Channel", "[Packet] sendResult() / ui = %s / callback = %s / callbackQueue = %s", isUi, callback, poster);

		Track.it("********* ui " + isUi, "Channel");

		// UI tasks and the callback types below are called directly on the current thread.
		if (isUi) {
			callback.onComplete(task3);
			return;
		}

		if (callback instanceof PreservingTaskCallback || callback instanceof MailChannel) {
			Track.me("Channel", "[Packet] sendResult() / callback.onTaskComplete()");
			callback.onComplete(task3);
			return;
		}

		// Without a queue, the result is dropped.
		if (poster == null) {
			Track.me("Channel", "[Packet] sendResult() / callbackQueue is Null / return");
			return;
		}

		Track.me("Channel", "[Packet] sendResult() / callbackQueue.send(%s)", action);

		poster.send(new Runnable() {
			@Override
			public void run() {
				// Exceptions from the callback are logged here so they do not reach the queue's
				// thread.
				try {
					Track.me("Channel", "[Packet] sendResult() / callbackQueue.send() / runable / run() / callback.onTaskComplete()");
					callback.onComplete(task3);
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

	public void transferTo(MailMessage task2) {
		transferResult(this, task2);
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
		return error != null;
	}

	public boolean isSuccess() {
		return error == null;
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

}
