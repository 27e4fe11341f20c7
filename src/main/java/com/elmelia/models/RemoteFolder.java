package com.elmelia.models;

import com.elmelia.DeleteOptions;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.channels.OnTaskCompleteListener;
import com.elmelia.channels.ServiceFacade;
import com.elmelia.utils.AppUtils;

/**
 * One folder of an account as a message view acts on it. Each operation queues a Packet on the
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
		Packet packet = new Packet(PacketType.Flag);
		packet.path = path;
		packet.uids = uids;
		packet.isFlagged = isFlagged;
		service.addTask(packet, callback);
	}

	public void setSeen(String[] uids, boolean isSeen, OnTaskCompleteListener callback) {
		Packet packet = new Packet(PacketType.Seen);
		packet.path = path;
		packet.uids = uids;
		packet.isSeen = isSeen;
		service.addTask(packet, callback);
	}

	/**
	 * With a trash path in the options the messages go there; otherwise they are deleted.
	 */
	public void delete(String[] uids, DeleteOptions options, OnTaskCompleteListener callback) {
		Packet packet = new Packet(PacketType.Delete);
		packet.path = path;
		packet.uids = uids;
		if (options != null) {
			packet.trashPath = options.trashPath;
		}
		service.addTask(packet, callback);
	}

	public void move(String[] uids, String targetPath, OnTaskCompleteListener callback) {
		Packet packet = new Packet(PacketType.Move);
		packet.path = path;
		packet.targetPath = targetPath;
		packet.uids = uids;
		service.addTask(packet, callback);
	}
}
