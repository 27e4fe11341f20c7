/*
 * Session that reads a mailbox over HTTP: an index.txt for the account's local part lists .eml
 * files, which are resolved against the index URL's directory. A message's uid is its full URL,
 * and its message number is its 1-based position in the list read when the session opens. Folders
 * are four fixed placeholders, and the delete, seen, flag and move calls change nothing: some echo
 * the request and some return null. noop does nothing, so the keep-alive timer started by open has
 * no effect here.
 */
package com.elmelia.second;

import com.elmelia.IHttpUtility;
import com.elmelia.KnownUrls;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.SnapshotFolder;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.extsd.ExternalStorageFileUtils;
import com.elmelia.models.Account;
import com.elmelia.offlinecache.IOfflineCache;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.EmailUtils;
import com.elmelia.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;

public class EmlSession extends BaseSession {

	private ArrayList<String> _mailUrls;
	private String _indexUrl;

	public EmlSession(Account account, ProviderSettings settings, IOfflineCache offlineCache) {
		super(account, settings, offlineCache);
		GcTracker.onCtor(this);

		String localPart = EmailUtils.getLocalPart(account.email);
		_indexUrl = KnownUrls.getEmlUrl(String.format("/eml/%s/index.txt", localPart));
	}

	@Override
	public void onOpen() throws MessagingException {
		try {
			// Any failure reading the index is wrapped in a MessagingException, which
			// BaseSession.open records as the open error.
			_mailUrls = getMailUrls(_indexUrl);
		} catch (Exception e) {
			throw new MessagingException("Error reading mailbox content.", e);
		}
		_messagesCount = _mailUrls.size();
	}

	@Override
	public String getUid(Folder folder, Message lastMessage) throws MessagingException {
		// Not derived from the message; every message gets the same value.
		return "n/a";
	}

	public Packet move(String folderName, String targetFolderName, String[] uids) {
		return null;
	}

	/**
	 * Returns a Delete packet echoing the uids without removing anything.
	 */
	public Packet delete(String folderName, String[] uids, String trashFolderName) throws MessagingException {
		Packet masterPacket = new Packet();
		masterPacket.type = PacketType.Delete;
		masterPacket.uids = uids;
		return masterPacket;
	}

	public Packet getByUid(String folderName, String uid) throws MessagingException {
		Message message;
		try {
			message = getEml(uid);
		} catch (Exception e) {
			throw new MessagingException("Can't read mail by specified uid.", e);
		}

		Packet masterPacket = new Packet();
		masterPacket.type = PacketType.Message;
		masterPacket.message = message;
		masterPacket.uid = uid;
		return masterPacket;
	}

	public Packet getByMsgNo(String folderName, int messagesListVersionId, int msgno) throws MessagingException {
		// Message number 1 is index 0; a number outside 1 to the list size throws
		// IndexOutOfBoundsException.
		String uid = _mailUrls.get(msgno - 1);

		// The folder name is not used when loading by uid.
		Packet packet = getByUid(null, uid);
		packet.msgno = msgno;
		return packet;
	}

	/**
	 * Returns a Seen packet echoing the uids and the flag; no state changes.
	 */
	public Packet setSeenFlag(String folderName, String[] uids, boolean isSeen) throws MessagingException {
		Packet masterPacket = new Packet();
		masterPacket.type = PacketType.Seen;
		masterPacket.uids = uids;
		masterPacket.isSeen = isSeen;
		return masterPacket;
	}

	public Packet flag(String folderName, String[] uids, boolean isFlagged) {
		return null;
	}

	private ArrayList<String> getMailUrls(String indexUrl) throws Exception {
		int index = indexUrl.lastIndexOf("/");
		// Keeps everything up to and including the last slash, so .../eml/name/index.txt gives
		// .../eml/name/.
		String baseUrl = indexUrl.substring(0, index + 1);

		InputStream stream = getUrlStream(indexUrl);
		try {
			String content = Utils.readAsString(stream, "utf-8");
			ArrayList<String> urls = new ArrayList<String>();
			String[] lines = content.split("\n");
			for (String line : lines) {
				// Each line is trimmed, loses all double quotes and is skipped if empty, so the
				// file may contain blank lines and quoted names.
				String url = line.trim();
				url = url.replace("\"", "");
				if (!url.equals("")) {
					url = encodeUrl(url);
					urls.add(baseUrl + url);
				}
			}
			return urls;
		} finally {
			stream.close();
		}
	}

	/**
	 * Form-encodes the name and then turns + into %20, so "my mail.eml" becomes "my%20mail.eml"; a
	 * slash is also encoded, as %2F.
	 */
	private String encodeUrl(String s) {
		s = URLEncoder.encode(s);
		s = s.replace("+", "%20");
		return s;
	}

	private InputStream getUrlStream(String url) throws Exception {
		return Ioc.get(IHttpUtility.class).getUrlStream(url);
	}

	private Message getEml(String url) throws Exception {
		InputStream stream = getUrlStream(url);
		try {
			// Reads the whole HTTP response into memory before parsing; the stream is closed in
			// finally.
			ByteArrayInputStream emlStream = new ByteArrayInputStream(ExternalStorageFileUtils.readAllBytes(stream));
			return Utils.loadEml(emlStream);
		} finally {
			stream.close();
		}
	}

	@Override
	public Packet getFolders(String path) throws MessagingException {
		Packet packet = new Packet(PacketType.GetFolders);

		// Four placeholder folders named "folder # 0" to "folder # 3", each holding messages but
		// no subfolders.
		int count = 4;
		packet.folders = new SnapshotFolder[count];
		for (int i = 0; i < count; i++) {
			SnapshotFolder f = new SnapshotFolder();
			f.path = "folder # " + i;
			f.canHoldFolders = false;
			f.canHoldMessages = true;

			packet.folders[i] = f;
		}

		return packet;
	}

	public Packet openFolder(Packet req) throws MessagingException {
		Packet resp = new Packet(PacketType.OpenFolder);
		resp.messagesCount = _messagesCount;
		// The session id serves as the version id of the message list, because the list does not
		// change after open.
		resp.messagesVersionId = _sessionId;
		return resp;
	}

	@Override
	public void noop() {
	}

	@Override
	public Packet getMsgNumbersByUids(String p, String[] uids) {
		Packet packet = new Packet();
		packet.type = PacketType.GetMsgNumbersByUids;
		packet.uids = uids;
		// Returns an empty result list, so no uid is resolved to a number.
		packet.array = new ArrayList<Packet>();
		return packet;
	}

}
