/*
 * Serves mail from the offline cache through the session interface. openFolder gives a folder's
 * count from OfflineUids and hands out the session id as the list version; getByMsgNo accepts only
 * that id, maps the number to a UID and shares the cache read with getByUid. Delete, flag and seen
 * requests queue commands in OfflineCommands and update three per-email UID sets, which every read
 * consults to set the packet's flags. Uploads, moves and folder create, rename and delete throw.
 */
package com.elmelia.offlinecache;

import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.SnapshotFolder;
import com.elmelia.channels.OnNotificationListener;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.OfflineCacheItemTooBigException;
import com.elmelia.models.ISessionIdsAllocator;
import com.elmelia.models.IUidsHashSet;
import com.elmelia.models.IUidsHashSetFactory;
import com.elmelia.second.ISession;

import java.util.ArrayList;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class OfflineSession implements ISession {
	private OfflineFolders _offlineFolders;
	private OfflineCommands _commands;
	private int _messagesCount;
	private int _sessionId;
	private String _email;
	private IOfflineCache _cache;
	private OfflineUids _uids;
	private IUidsHashSet _deleted;
	private IUidsHashSet _seen;
	private IUidsHashSet _flagged;

	/**
	 * The allocated id doubles as the message-list version checked in getByMsgNo; the three flag
	 * sets are fetched for this email.
	 */
	public OfflineSession(String email, OfflineUids uids, IOfflineCache cache, ISessionIdsAllocator sessionIds, IUidsHashSetFactory hashSets, OfflineCommands commands, OfflineFolders offlineFolders) {
		GcTracker.onCtor(this);
		_email = email;
		_uids = uids;
		_cache = cache;
		_sessionId = sessionIds.allocate();

		_deleted = hashSets.getDeleted(email);
		_seen = hashSets.getSeen(email);
		_flagged = hashSets.getFlagged(email);

		_commands = commands;
		_offlineFolders = offlineFolders;
	}

	@Override
	public void close() throws MessagingException {
	}

	@Override
	public Packet getByMsgNo(String path, int messagesListVersionId, int msgno) throws MessagingException, ObjectIsGoneException {
		// With session id 7, openFolder hands out 7; a later call passing 7 continues and one
		// passing 6 throws ObjectIsGoneException, so message numbers from another session are
		// refused.
		if (messagesListVersionId != _sessionId) {
			throw new ObjectIsGoneException();
		}

		String uid = _uids.getUidByMsgNo(path, msgno);

		if (uid == null) {
			throw new MessagingException("Can't find message UID.");
		}

		return doGetByUid(msgno, uid, 1);
	}

	@Override
	public Packet getByUid(String path, String uid) throws MessagingException {
		return doGetByUid(-1, uid, 2);
	}

	/**
	 * msgno is -1 for lookups by UID. An oversized item becomes a placeholder notice message;
	 * other failures are tracked and swallowed, leaving data null so a MessagingException follows.
	 */
	private Packet doGetByUid(int msgno, String uid, int cacheType) throws MessagingException {
		OfflineCacheData data = null;

		try {
			data = _cache.getByUid(_email, uid, cacheType);
		} catch (OfflineCacheItemTooBigException e) {
			MimeMessage message = OfflineCacheUtils.getCacheItemSizeLimitMail();
			data = new OfflineCacheData(message);
		} catch (Exception e) {
			Track.it(e);
		}

		if (data == null) {
			throw new MessagingException("Can't read offline message.");
		}

		Packet packet = new Packet(PacketType.Message);
		packet.msgno = msgno;
		packet.uid = uid;
		packet.message = data.message;

		// Flags come from the local sets, so marks made offline show on the next read.
		updateFlags(uid, packet);

		return packet;
	}

	/**
	 * Only ever sets true; a UID absent from a set leaves the new packet's default.
	 */
	private void updateFlags(String uid, Packet packet) {
		if (_deleted.contains(uid)) {
			packet.isDeleted = true;
		}
		if (_seen.contains(uid)) {
			packet.isSeen = true;
		}
		if (_flagged.contains(uid)) {
			packet.isFlagged = true;
		}
	}

	@Override
	public Packet getFolders(String path) throws MessagingException {
		Packet packet = new Packet(PacketType.GetFolders);
		packet.path = path;
		packet.folders = toArray(_offlineFolders.getFolders(path));
		return packet;
	}

	@Override
	public int getId() {
		return _sessionId;
	}

	@Override
	public Packet getMsgNumbersByUids(String path, String[] uids) throws MessagingException {
		Packet packet = new Packet();
		packet.type = PacketType.GetMsgNumbersByUids;
		packet.uids = uids;
		packet.array = new ArrayList<Packet>();
		return packet;
	}

	@Override
	public Packet getSessionInfo() {
		Packet packet = new Packet(PacketType.Session);
		packet.email = _email;
		packet.sessionId = getId();
		packet.messagesCount = _messagesCount;
		return packet;
	}

	@Override
	public void open() throws MessagingException {
	}

	@Override
	public Packet openFolder(Packet p) throws MessagingException {
		Packet resp = new Packet(PacketType.OpenFolder);
		// The count comes from OfflineUids; the version id ties later msgno requests to this
		// session.
		resp.messagesCount = _uids.getCount(p.path);
		resp.messagesVersionId = getId();
		return resp;
	}

	@Override
	public void setNotificationListener(OnNotificationListener notifications) {
	}

	@Override
	public Packet upload(Packet p) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Packet move(String from, String to, String[] uids) throws MessagingException {
		throw new MessagingException("Not supported.");
	}

	@Override
	public Packet createFolder(Packet request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Packet delete(String path, String[] uids, String trashPath) throws MessagingException {
		Packet packet = new Packet();
		packet.type = PacketType.Delete;
		packet.uids = uids;

		// Each UID queues command 5 and joins the deleted set so later reads report isDeleted; an
		// empty array queues nothing.
		for (String uid : uids) {
			_commands.add(uid, path, 5);
			_deleted.add(uid);
		}

		return packet;
	}

	@Override
	public Packet flag(String path, String[] uids, boolean isFlagged)
			throws MessagingException {

		Packet packet = new Packet();
		packet.type = PacketType.Flag;
		packet.uids = uids;
		packet.isFlagged = isFlagged;

		for (String uid : uids) {

			// Flagging queues 3 and adds to the set; unflagging queues 4 and removes, keeping the
			// set in step with the queue.
			if (isFlagged) {
				_commands.add(uid, path, 3);
				_flagged.add(uid);
			} else {
				_commands.add(uid, path, 4);
				_flagged.remove(uid);
			}
		}

		return packet;
	}

	@Override
	public Packet deleteFolder(Packet request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	@Override
	public Packet setSeenFlag(String path, String[] uids, boolean isSeen) throws MessagingException {
		Packet packet = new Packet();
		packet.type = PacketType.Seen;
		packet.uids = uids;
		packet.isSeen = isSeen;

		for (String uid : uids) {

			// Same pattern: 1 with add when marking seen, 2 with remove when clearing.
			if (isSeen) {
				_commands.add(uid, path, 1);
				_seen.add(uid);
			} else {
				_commands.add(uid, path, 2);
				_seen.remove(uid);
			}
		}

		return packet;
	}

	@Override
	public void noop() {
	}

	@Override
	public Packet renameFolder(Packet request) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	private SnapshotFolder[] toArray(ArrayList<SnapshotFolder> folders) {
		// A null list becomes an empty array, so getFolders never returns null folders.
		if (folders == null) {
			return new SnapshotFolder[0];
		}
		SnapshotFolder[] a = new SnapshotFolder[folders.size()];
		for (int i = 0; i < folders.size(); i++) {
			a[i] = folders.get(i);
		}
		return a;
	}
}
