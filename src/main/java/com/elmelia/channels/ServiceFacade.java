/*
 * Per-account front end that stamps each task with the account's data and routes it either to
 * local execution or to the account's ChannelWorker. The three entry points syncCall2,
 * executeAsync and executeWithCallback all go through addTaskInternal2. That method may wrap the
 * callback and then calls dispatch2, which picks a path by action type, index state and folder.
 * Local execution runs on the calling thread or on the shared TaskQueue. When it fails with
 * CantBeCompletedWithoutServer, the same task is resubmitted to the worker with the same callback.
 */
package com.elmelia.channels;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.threading.TaskContext;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.MailChannel;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.Packet;
import com.elmelia.dependency.Di;
import com.elmelia.ProtocolNames;
import com.elmelia.ReadWriteCounter;
import com.elmelia.ThreadKind;
import com.elmelia.IndexState;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.mail.FolderUtils;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.FolderOptions;
import com.elmelia.poc.FolderDatabase;
import com.elmelia.tasks.ChannelRegistry;
import com.elmelia.tasks.ChannelWorker;
import com.elmelia.tasks.TaskQueue;
import com.elmelia.utils.AppUtils;

public class ServiceFacade {

	private ChannelWorker taskQueue;
	private ChannelManager channelManager;
	private Poster poster;
	private String accountName;
	private final String connectionKey;
	/**
	 * Facade-wide default for temporal connections. It stays null until
	 * setAllowTemporalConnection2 is called, and null counts as false.
	 */
	private Boolean allowTemporalConnection;
	private FolderDatabase pocHelper;
	/**
	 * True only when the facade is built with a path that FolderUtils.isLocalFolder accepts; it is
	 * copied onto every task this facade sends.
	 */
	private boolean requiresAuth;

	public ServiceFacade(String accountName) {
		this(accountName, null);
	}

	public ServiceFacade(String accountName, String path) {
		this.accountName = accountName;
		if (path != null && FolderUtils.isLocalFolder(path)) {
			requiresAuth = true;
		}
		taskQueue = ChannelRegistry.getWorker(accountName);
		channelManager = DependencyLocator.getInstance3(ChannelManager.class);
		poster = DependencyLocator.getInstance3(Poster.class);
		pocHelper = DependencyLocator.getInstance3(FolderDatabase.class);

		// connectionKey is derived once here and is used only by isOnline.
		connectionKey = MailUtils.encodeText(accountName);
	}

	private boolean isSyncFolder(MailMessage task) {
		return FolderUtils.isOutboxFolder(task.folder);
	}

	public void addListener(MailListener listener) throws Exception {
		channelManager.addListener(accountName, listener);
	}

	private void addTaskInternal2(final MailMessage task, final TaskCallback callback) {
		task.accountName = accountName;
		// The account as the workers and the synchronizer read it.
		task.email = accountName;
		task.requiresAuth = requiresAuth;
		// Captures the submitting thread's TaskContext state on the task before the task may run
		// on another thread.
		task.threadState = TaskContext.threadState.get();

		// A value set on the task wins over the facade default. Task null with default true gives
		// true; task false with default true gives false; both null gives false.
		boolean useTemporalConnection;
		if (task.useTemporalConnection != null) {
			useTemporalConnection = task.useTemporalConnection;
		} else {
			useTemporalConnection = allowTemporalConnection != null ? allowTemporalConnection : false;
		}

		if (useTemporalConnection) {
			Track.me("ConnectionManagement", "[ServiceFacade] forceOpenConnection(%s) / type = %s", accountName, task.type);
			AppUtils.clearByName(accountName);
			TaskCallback e = new TaskCallback() {
				@Override
				public void onComplete(MailMessage result) {
					Track.me("Channel", "[ServiceFacade] addTaskInternal(type = %s) / onTaskComplete(type = %s)", task.type,
							getType(result));
					try {
						if (callback != null) {
							callback.onComplete(result);
						}
					} finally {
						AppUtils.reportEvent(task.accountName);
					}
				}
			};
			Track.me("Channel", "[ServiceFacade] addTaskInternal(type = %s) / 1", task.type);
			dispatch2(task, createWrapper(callback, e));
		} else {
			// Tasks with releaseConnection equal to true get the same reporting wrapper, without
			// the clearByName step above.
			if (AndroidUtils.equal(task.releaseConnection, true)) {
				TaskCallback e = new TaskCallback() {
					@Override
					public void onComplete(MailMessage result) {
						Track.me("Channel", "[ServiceFacade] addTaskInternal(type = %s) / onTaskComplete(type = %s)", task.type,
								getType(result));
						try {
							if (callback != null) {
								callback.onComplete(result);
							}
						} finally {
							AppUtils.reportEvent(task.accountName);
						}
					}
				};
				Track.me("Channel", "[ServiceFacade] addTaskInternal(type = %s) / 2", task.type);
				dispatch2(task, createWrapper(callback, e));
			} else {
				Track.me("Channel", "[ServiceFacade] addTaskInternal(type = %s) / 3", task.type);
				dispatch2(task, callback);
			}
		}
	}

	/**
	 * Returns a callback that runs the wrapper but keeps the client's marker interface. A
	 * PreservingTaskCallback client, such as the SyncCallback from syncCall2, yields a
	 * PreservingTaskCallback. A MailChannel client yields a MailChannel, and any other client,
	 * including null, gets the wrapper itself. The checks run in that order, so a client
	 * implementing both interfaces is treated as preserving.
	 */
	private TaskCallback createWrapper(TaskCallback clientCallback, final TaskCallback wrapper) {
		Track.me("Embedded", "createWrapperWithTypePreserving()");
		if (clientCallback instanceof PreservingTaskCallback) {
			return new PreservingTaskCallback() {
				@Override
				public void onComplete(MailMessage result) {
					wrapper.onComplete(result);
				}
			};
		}
		if (clientCallback instanceof MailChannel) {
			return new MailChannel() {
				@Override
				public void onComplete(MailMessage result) {
					wrapper.onComplete(result);
				}
			};
		}
		return wrapper;
	}

	private void dispatch2(MailMessage task, TaskCallback callback) {
		Track.me("Channel", "[ServiceFacade] dispatch(type = %s)", getType(task));
		MailAction type = task.type;
		// Runnable tasks are routed by threadKind alone: CurrentThread runs on the calling thread,
		// Database goes through the shared TaskQueue, and Network goes to the worker.
		if (type == MailAction.Runnable) {
			if (task.threadKind == ThreadKind.CurrentThread) {
				dispatchDirectlyOnCurrentThread2(task, callback);
			} else if (task.threadKind == ThreadKind.Database) {
				dispatchDirectlyWithQueue2(task, callback);
			} else if (task.threadKind == ThreadKind.Network) {
				dispatchOriginalWay2(task, callback);
			}
		} else if (type == MailAction.Headers) {
			// A Headers task with an index state goes to the worker, and a root folder is renamed
			// to INBOX first. Without an index state, the folder decides the path.
			IndexState is = task.indexState;
			if (is != null) {
				if (isInbox(task.folder)) {
					task.folder = "INBOX";
				}
				dispatchOriginalWay2(task, callback);
			} else {
				dispatchByPath2(task, callback);
			}
		} else if (type == MailAction.Content) {
			Track.me("MessageLoading", "5 > 1.1");
			dispatchByPath2(task, callback);
			Track.me("MessageLoading", "5 > 1.2");
		} else if (type == MailAction.SaveAttachment) {
			dispatchByPath2(task, callback);
		} else if (type == MailAction.OpenFolder) {
			IndexState state = task.indexState;
			// Unlike Headers, OpenFolder also needs the index state to be enabled before it takes
			// the worker path.
			if (state != null && state.enabled) {
				if (isInbox(task.folder)) {
					task.folder = "INBOX";
				}
				dispatchOriginalWay2(task, callback);
			} else {
				dispatchByPath2(task, callback);
			}
		} else if (type == MailAction.GetUids) {
			dispatchByPath2(task, callback);
		} else if (type == MailAction.GetIndexByUid) {
			dispatchByPath2(task, callback);
		} else if (type == MailAction.UpdateSpamClassification) {
			dispatchByPath2(task, callback);
		} else if (type == MailAction.UpdateFlag) {
			dispatchByPath2(task, callback);
		} else if (type == MailAction.Delete) {
			dispatchByPath2(task, callback);
		} else if (type == MailAction.Empty) {
			dispatchByPath2(task, callback);
		} else if (type == MailAction.GetFolders) {
			dispatchGetFolders(task, callback);
		} else if (type == MailAction.GetFoldersHierarchy) {
			dispatchGetFoldersHierarchy(task, callback);
		} else {
			dispatchOriginalWay2(task, callback);
		}
	}

	/**
	 * forceOriginalWay sends the task to the worker whatever its folder. Otherwise known folders,
	 * the outbox and folders that FolderUtils.isLocalOrSpecialFolder accepts run directly. Every
	 * other folder goes to the worker.
	 */
	private void dispatchByPath2(MailMessage task, TaskCallback callback) {
		Track.me("Channel", "[ServiceFacade] dispatchByPath(type = %s)", getType(task));
		if (task.forceOriginalWay) {
			dispatchOriginalWay2(task, callback);
		} else {
			if (isKnownFolder(task)) {
				dispatchDirectly2(task, callback);
			} else if (isSyncFolder(task) || isPublicFolder(task)) {
				dispatchDirectly2(task, callback);
			} else {
				if (isSpecialFolder(task)) {
					dispatchOriginalWay2(task, callback);
				} else {
					dispatchOriginalWay2(task, callback);
				}
			}
		}
	}

	/**
	 * Headers, OpenFolder, Delete and UpdateFlag run on the shared TaskQueue. Any other type runs
	 * on the calling thread while holding the ReadWriteCounter read lock, which is released in
	 * finally even if execution throws.
	 */
	private void dispatchDirectly2(MailMessage task, TaskCallback callback) {
		Track.me("Channel", "[ServiceFacade] dispatchDirectly(type = %s)", getType(task));
		if (task.type == MailAction.Headers) {
			dispatchDirectlyWithQueue2(task, callback);
		} else if (task.type == MailAction.OpenFolder) {
			dispatchDirectlyWithQueue2(task, callback);
		} else if (task.type == MailAction.Delete) {
			dispatchDirectlyWithQueue2(task, callback);
		} else if (task.type == MailAction.UpdateFlag) {
			dispatchDirectlyWithQueue2(task, callback);
		} else {
			if (task.type == MailAction.Content) {
				Track.me("MessageLoading", "5 > 2.1 (directly)");
			}
			ReadWriteCounter.lockRead();
			try {
				dispatchDirectlyOnCurrentThread2(task, callback);
			} finally {
				ReadWriteCounter.unlockRead();
			}
		}
	}

	/**
	 * Runs the task through the account object from AppUtils.toAccount and completes it with the
	 * result. The callback and poster are set on the task first, and the task is marked direct
	 * while it runs.
	 */
	private void dispatchDirectlyOnCurrentThread2(MailMessage task, TaskCallback callback) {
		Track.me("Channel", "[ServiceFacade] dispatchDirectlyOnCurrentThread(type = %s)", getType(task));

		task.callback = callback;
		task.poster = poster;
		ChannelLog.logTask("[Direct Call]", accountName, task);

		task.direct = true;
		MailMessage result;
		try {
			result = AppUtils.toAccount(task).execute(task);
		} catch (CantBeCompletedWithoutServer e) {
			task.direct = false;
			dispatchOriginalWay2(task, callback);
			return;
		} catch (Exception e) {
			result = TaskFactory2.copyTaskWithException(task, e);
		}

		Track.me("Channel", "[ServiceFacade] dispatchDirectlyOnCurrentThread(type = %s) / complete", getType(task));
		task.complete(result);
	}

	/**
	 * Queues the task on the shared TaskQueue with an interceptor as its callback. When the queue
	 * reports back, a CantBeCompletedWithoutServer result sends the task to the worker with the
	 * client's callback. Any other result restores the client's callback on the task and completes
	 * it. The result passed in must not be null, because its exception field is read first.
	 */
	private void dispatchDirectlyWithQueue2(final MailMessage task, final TaskCallback callback) {
		Track.me("Channel", "[ServiceFacade] dispatchDirectlyWithQueue(type = %s)", getType(task));
		TaskQueue queue = DependencyLocator.getInstance3(TaskQueue.class);

		task.poster = poster;
		task.direct = true;
		task.callback = new TaskCallback() {
			@Override
			public void onComplete(MailMessage result) {
				Track.me("Channel", "[ServiceFacade] dispatchDirectlyWithQueue(type = %s) / wrapper / onTaskComplete()",
						getType(task));
				if (result.exception instanceof CantBeCompletedWithoutServer) {
					task.direct = false;
					Track.me(
							"Channel",
							"[ServiceFacade] dispatchDirectlyWithQueue(type = %s) / wrapper / onTaskComplete() / dispatchOriginalWay()",
							getType(task));
					dispatchOriginalWay2(task, callback);
				} else {
					task.callback = callback;
					Track.me("Channel",
							"[ServiceFacade] dispatchDirectlyWithQueue(type = %s) / wrapper / onTaskComplete() / complete()",
							getType(task));
					task.complete(result);
				}
			}
		};

		queue.enqueue(task);
	}

	private void dispatchGetFolders(MailMessage task, TaskCallback callback) {
		// A folder with cached children, say 3, runs directly. GetFolders is not one of the queued
		// types, so it runs on the calling thread. A count of 0 sends the task to the worker.
		int count = pocHelper.countChildren(accountName, task.folder);
		if (count != 0) {
			dispatchDirectly2(task, callback);
		} else {
			dispatchOriginalWay2(task, callback);
		}
	}

	private void dispatchGetFoldersHierarchy(MailMessage task, TaskCallback callback) {
		dispatchOriginalWay2(task, callback);
	}

	private void dispatchOriginalWay2(MailMessage task, TaskCallback callback) {
		Track.me("Channel", "[ServiceFacade] dispatchOriginalWay(type = %s)", getType(task));

		if (task.type == MailAction.Content) {
			Track.me("MessageLoading", "5 > 3.1 (original way)");
		}

		// The worker hands the result back through the caller's queue, as the direct paths do.
		task.poster = poster;
		// With no callback the task is submitted plain; otherwise the worker is given the callback
		// to report to.
		if (callback == null) {
			taskQueue.submit(task);
		} else {
			taskQueue.submitWithCallback(task, callback);
		}
	}

	private MailAction getType(MailMessage task) {
		return AppUtils.getTypeOf(task);
	}

	private boolean isInbox(String path) {
		return FolderUtils.isRootFolder(path);
	}

	private boolean isSpecialFolder(MailMessage task) {
		return FolderUtils.isLocalFolder(task.folder);
	}

	private boolean isKnownFolder(MailMessage task) {
		return isKnownFolderPath(task.folder);
	}

	/**
	 * Root, trash and archive folders count as known. Any other folder counts only if it has
	 * stored FolderOptions with isOffline set, and a folder without options is not known.
	 */
	private boolean isKnownFolderPath(String folder) {
		if (isInbox(folder)) {
			return true;
		}
		if (FolderUtils.isTrashPath(folder)) {
			return true;
		}

		if (FolderUtils.isArchiveFolder(folder)) {
			return true;
		}

		FolderOptions options = FolderOptions.find(accountName, folder);
		if (options != null) {
			return options.isOffline;
		}

		return false;
	}

	private boolean isPublicFolder(MailMessage task) {
		return FolderUtils.isLocalOrSpecialFolder(task.folder);
	}

	protected boolean isOnline() {
		return ProtocolNames.isImap(connectionKey);
	}

	/**
	 * Packet requests go through the account's MessagesReader; the callback gets the response.
	 */
	public void addTask(Packet packet, OnTaskCompleteListener listener) {
		// Stamps the packet with this account before handing it and the listener to the account's
		// reader from MessagesReaderPool.
		packet.email = accountName;
		MessagesReaderPool.get(accountName).addTask(packet, listener);
	}

	public void addOnNotificationListener(OnNotificationListener listener) {
		Di.getMailService().addListener(accountName, listener);
	}

	public void removeOnNotificationListener(OnNotificationListener listener) {
		Di.getMailService().removeListener(accountName, listener);
	}

	public void removeListener(MailListener listener) {
		channelManager.removeListener(accountName, listener);
	}

	public void setAllowTemporalConnection2(boolean mode) {
		Track.me("ConnectionManagement", "[ServiceFacade] setAllowTemporalConnection(%s)", mode);
		allowTemporalConnection = mode;
	}

	/**
	 * Blocks the calling thread until the callback fires, with no timeout, and an interrupt while
	 * waiting surfaces as InterruptedException. Because SyncCallback is a PreservingTaskCallback,
	 * any wrapping in addTaskInternal2 keeps that type.
	 */
	public MailMessage syncCall2(MailMessage task) throws InterruptedException {
		Track.me("Channel", "[ServiceFacade] syncCall(type = %s)", task.type);
		SyncCallback callback = new SyncCallback();
		addTaskInternal2(task, callback);

		Track.me("Channel", "[ServiceFacade] syncCall(type = %s) / waitCompletion()", task.type);
		callback.await();
		Track.me("Channel", "[ServiceFacade] syncCall(type = %s) / waitCompletion() / done", task.type);

		return callback.getResult();
	}

	public void executeAsync(MailMessage task) {
		// With a null callback and no wrapping flags, the worker receives the task through submit
		// with no callback.
		addTaskInternal2(task, null);
	}

	public void executeWithCallback(MailMessage task, TaskCallback callback) {
		addTaskInternal2(task, callback);
	}

	public String getAccountName() {
		return accountName;
	}
}
