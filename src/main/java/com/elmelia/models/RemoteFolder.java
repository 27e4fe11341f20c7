package com.elmelia.models;

import com.elmelia.DeleteOptions;
import com.elmelia.MailMessage;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.channels.TaskCallback;
import com.elmelia.utils.AppUtils;
import com.jalnetor.commons.utils.TaskFactory2;

import javax.mail.Flags;

/**
 * One folder of an account as a message view acts on it. Each operation queues a task on the
 * given ServiceFacade and returns at once; the callback gets the response.
 */
public class RemoteFolder {
	private final ServiceFacade service;
	private final String path;
	private final String name;

	public RemoteFolder(ServiceFacade service, String email, String path, String name, boolean readOnly,
			boolean onlineMode) {
		this.service = service;
		this.path = path;
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The given name, or the display name of the path when none was given.
	 */
	public String getName() {
		return name != null ? name : FolderNames.getFolderNameByPath(path);
	}

	public FolderType getType() {
		return AppUtils.getAccountType(path);
	}

	public void setFlagged(String[] uids, boolean isFlagged, OnTaskCompleteListener callback) {
		run(TaskFactory2.updateFlags(path, uids, Flags.Flag.FLAGGED, isFlagged), PacketType.Flag, uids, callback);
	}

	public void setSeen(String[] uids, boolean isSeen, OnTaskCompleteListener callback) {
		run(TaskFactory2.updateFlags(path, uids, Flags.Flag.SEEN, isSeen), PacketType.Seen, uids, callback);
	}

	/**
	 * With a trash path in the options the messages go there; otherwise they are deleted from the
	 * device, or the server too, as the options' sync target says.
	 */
	public void delete(String[] uids, DeleteOptions options, OnTaskCompleteListener callback) {
		MailMessage task = options != null && options.trashPath != null
				? TaskFactory2.deleteMessagesWithLabel(path, uids, options.trashPath, false)
				: options != null ? TaskFactory2.deleteMessagesWithMode(path, uids, options.syncTarget, false)
				: TaskFactory2.deleteMessages(path, uids);
		run(task, PacketType.Delete, uids, callback);
	}

	public void move(String[] uids, String targetPath, OnTaskCompleteListener callback) {
		run(TaskFactory2.moveMessages(uids, path, targetPath), PacketType.Move, uids, callback);
	}

	/**
	 * The account's mail engine runs the task (the offline session applies it locally and queues it
	 * for the server); the callback gets the outcome as a Packet.
	 */
	private void run(MailMessage task, final PacketType type, final String[] uids, final OnTaskCompleteListener callback) {
		service.executeWithCallback(task, new TaskCallback() {
			@Override
			public void onComplete(MailMessage result) {
				Packet packet = new Packet(type);
				packet.path = path;
				packet.uids = uids;
				packet.exception = result.error != null ? result.error : result.exception;
				callback.onTaskComplete(packet);
			}
		});
	}
}
