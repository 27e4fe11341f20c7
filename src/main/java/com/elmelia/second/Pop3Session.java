/*
 * Runs one mail session against a POP3 inbox, the only folder it exposes. Opening the inbox loads
 * every message UID into a UID/message-number tracker, drops offline cache entries for messages no
 * longer on the server, and marks messages for deletion again. Message reads go through the
 * tracker and the cache, and fall back to the server on a cache miss. Seen, flagged and deleted
 * state is kept in per-account UID sets rather than on the server, and every response packet
 * reports that state. Closing the inbox expunges the marked messages.
 */
package com.elmelia.second;

import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.SnapshotFolder;
import com.elmelia.database.IDbFactory;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.models.Account;
import com.elmelia.models.IUidsHashSet;
import com.elmelia.models.IUidsHashSetFactory;
import com.elmelia.offlinecache.IOfflineCache;
import com.elmelia.offlinecache.OfflineCacheEntry;
import com.elmelia.offlinecache.OfflineCacheRepository;
import com.elmelia.providers.ProviderSettings;
import com.sun.mail.pop3.POP3Folder;

import java.util.ArrayList;
import java.util.HashSet;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;

public class Pop3Session extends BaseSession {

    /**
     * Stays null until onOpen runs, so message calls need an opened session; close checks for
     * null.
     */
    private Folder _inbox;
    private IPop3Uids _uids;

    /**
     * Per-account UID sets from the factory that hold seen, deleted and flagged state locally,
     * because POP3 keeps no such flags on the server.
     */
    private IUidsHashSet _seen;
    private IUidsHashSet _deleted;
    private IUidsHashSet _flagged;

    public Pop3Session(Account account, ProviderSettings providerSettings, IOfflineCache offlineCache) {
        super(account, providerSettings, offlineCache);
        GcTracker.onCtor(this);

        IUidsHashSetFactory factory = Ioc.get(IUidsHashSetFactory.class);
        _seen = factory.getSeen(account.email);
        _deleted = factory.getDeleted(account.email);
        _flagged = factory.getFlagged(account.email);
    }

    /**
     * The inbox is opened read-write so that the DELETED flags set below and in delete are
     * accepted. The message count is read once here and later returned by openFolder.
     */
    public void onOpen() throws MessagingException {
        _inbox = _store.getFolder("INBOX");
        _inbox.open(Folder.READ_WRITE);

        _messagesCount = _inbox.getMessageCount();

        detectNewMessages(_sessionId, _inbox);

        _uids = new BatchUids(_account.email, new BatchUidsRepository(Ioc.get(IDbFactory.class)));

        // The tracker assigned above is a BatchUids, so this branch runs, and UIDs must be loaded
        // before any UID can be turned into a message number.
        if (_uids instanceof AllPop3Uids || _uids instanceof BatchUids) {
            loadUids();

            // Marks again every UID in the deleted set that the server still lists, so these
            // messages are expunged when the inbox closes. A UID the server no longer has maps to
            // -1 and is skipped.
            for (String uid : _deleted.getAll()) {
                int msgno = _uids.getMsgNoByUid(uid);
                if (msgno != -1) {
                    Message message = _inbox.getMessage(msgno);
                    message.setFlag(Flags.Flag.DELETED, true);
                }
            }
        }

        _offlineFolders.add(getSnapshotFolder());
        _offlineFolders.save();

        return;
    }


    private boolean isMailboxTooBig(Folder inbox) throws MessagingException {
        int messagesCount = inbox.getMessageCount();
        return messagesCount > 1500;
    }

    /**
     * Closing with expunge true removes the messages flagged DELETED, so the deleted set is
     * cleared only on that path. The finally block runs the base close even if closing the folder
     * throws.
     */
    public void close() throws MessagingException {
        try {
            if (_inbox != null && _inbox.isOpen()) {
                _inbox.close(true);
                _deleted.clear();
            }
        }
        finally {
            super.close();
        }
    }

    /**
     * Uses cache limit 2, while getByMsgNo uses 1. A UID the tracker does not know returns a
     * packet carrying an exception instead of throwing.
     */
    public Packet getByUid(String folderPath, String uid) throws MessagingException {
        int msgno = _uids.getMsgNoByUid(uid);
        if (msgno != -1) {
            return doGetByMsgNo(null, msgno, 2);
        } else {
            Packet errorPacket = new Packet(PacketType.Message);
            errorPacket.uid = uid;
            errorPacket.exception = new Exception("Connection to server is not ready.");
            return errorPacket;
        }
    }

    public Packet getByMsgNo(String folderPath, int messagesVersionId, int msgno) throws MessagingException, ObjectIsGoneException {
        // The message number is valid only for the session that produced it: openFolder hands out
        // _sessionId as messagesVersionId, so numbers from an earlier session raise
        // ObjectIsGoneException.
        if (_sessionId != messagesVersionId) {
            throw new ObjectIsGoneException();
        }

        return doGetByMsgNo(folderPath, msgno, 1);
    }


    /**
     * Tries the cache first, keyed by the UID the tracker holds for msgno. On a miss it loads the
     * message from the server, forces its headers to load, reads its UID back from the server,
     * records the msgno/UID pair and caches the message under INBOX.
     */
    public Packet doGetByMsgNo(String folderPath, int msgno, int cacheLimit) throws MessagingException {
        String uid = getUidByMsgNo(msgno);

        Message message = getCachedByUid(uid, cacheLimit);

        if (message == null) {
            message = _inbox.getMessage(msgno);
            message.getAllHeaders();

            uid = getUid(_inbox, message);


            // A message whose UID can't be read is neither recorded nor cached; the call fails.
            if (uid == null) {
                throw new MessagingException("Can't load message UID.");
            }

            _uids.addUid(msgno, uid);

            addToCache(uid, "INBOX", message, cacheLimit);
        }

        return prepare(message, msgno, uid);
    }

    private String getUidByMsgNo(int msgno) {
        return _uids.getUidByMsgNo(msgno);
    }

    /**
     * The seen, deleted and flagged values come only from the local UID sets. A UID in none of the
     * sets leaves all three values at their defaults.
     */
    private Packet prepare(Message message, int msgno, String uid) {
        Packet response = new Packet(PacketType.Message);
        response.message = message;
        response.uid = uid;
        response.msgno = msgno;

        if (_deleted.contains(uid)) {
            response.isDeleted = true;
        }

        if (_seen.contains(uid)) {
            response.isSeen = true;
        }

        if (_flagged.contains(uid)) {
            response.isFlagged = true;
        }

        return response;
    }

    private void loadUids() throws MessagingException {
        // All UIDs are requested in one fetch, and only then is getUid called for each message;
        // uids[i] is the UID of messages[i].
        FetchProfile fp = new FetchProfile();
        fp.add(UIDFolder.FetchProfileItem.UID);
        _inbox.fetch(null, fp);

        Message[] messages = _inbox.getMessages();

        String[] uids = new String[messages.length];
        for (int i = 0; i < messages.length; ++i) {
            uids[i] = getUid(_inbox, messages[i]);
        }

        _uids.setUids(uids);

        HashSet<String> accountUids = toHashSet(uids);
        offlineCacheClearRemoved(accountUids);
    }

    private HashSet<String> toHashSet(String[] uids) {
        HashSet<String> r = new HashSet<String>(uids.length);
        for (String uid : uids) {
            r.add(uid);
        }
        return r;
    }

    /**
     * Removes, in a single call, every offline cache entry for this account whose UID the server
     * no longer lists. For example, cached UIDs a and b with server UIDs b and c remove only a. If
     * every entry is still present, an empty list is passed.
     */
    private void offlineCacheClearRemoved(HashSet<String> accountUids) {
        OfflineCacheRepository repository = Ioc.get(OfflineCacheRepository.class);

        ArrayList<OfflineCacheEntry> offlineCacheState = repository.getAll(_account.email);
        ArrayList<OfflineCacheEntry> removed = new ArrayList<OfflineCacheEntry>();
        for (OfflineCacheEntry uid : offlineCacheState) {
            if (!accountUids.contains(uid.uid)) {
                removed.add(uid);
            }
        }
        _offlineCache.remove(removed);
    }

    protected void saveDataForFutureCheckMail(String top) {
    }

    /**
     * Only messages the tracker knows are flagged on the server, yet every given UID is added to
     * the deleted set and echoed in the response. The deletion takes effect when close expunges.
     */
    public Packet delete(String folderPath, String[] uids, String folderPathTrash) throws MessagingException {
        for (String uid : uids) {
            int msgno = _uids.getMsgNoByUid(uid);
            if (msgno != -1) {
                Message message = _inbox.getMessage(msgno);
                message.setFlag(Flags.Flag.DELETED, true);
            }
        }

        Packet response = new Packet();
        response.type = PacketType.Delete;
        response.uids = uids;

        for (String uid : uids) {
            _deleted.add(uid);
        }

        // The client is told to refresh only when the tracker is an IncrementalPop3Uids.
        if (_uids instanceof IncrementalPop3Uids) {
            response.shouldRefresh = true;
        }

        return response;
    }

    /**
     * Changes only the local seen set; nothing is sent to the server. Removing a UID that is not
     * in the set has no effect.
     */
    public Packet setSeenFlag(String folderPath, String[] uids, boolean isSeen) throws MessagingException {
        Packet response = new Packet();
        response.type = PacketType.Seen;
        response.uids = uids;
        response.isSeen = isSeen;

        for (String uid : uids) {
            if (isSeen) {
                _seen.add(uid);
            } else {
                _seen.remove(uid);
            }
        }

        return response;
    }

    /**
     * Assumes the folder is a POP3Folder; any other folder type throws ClassCastException.
     */
    public String getUid(Folder folder, Message m) throws MessagingException {
        return ((POP3Folder) folder).getUID(m);
    }

    public Packet getFolders(String folderPathNotUsed) throws MessagingException {
        Packet packet = new Packet(PacketType.GetFolders);

        SnapshotFolder folder = getSnapshotFolder();
        packet.folders = new SnapshotFolder[]{folder};
        return packet;
    }

    /**
     * Describes the single POP3 folder: INBOX holds messages and never subfolders.
     */
    private SnapshotFolder getSnapshotFolder() {
        SnapshotFolder folder = new SnapshotFolder();
        folder.path = "INBOX";
        folder.canHoldFolders = false;
        folder.hasFolders = false;
        folder.canHoldMessages = true;
        return folder;
    }

    /**
     * Reports the count captured in onOpen, not a fresh one, together with the version id that
     * getByMsgNo checks.
     */
    public Packet openFolder(Packet packet) throws MessagingException {
        Packet response = new Packet(PacketType.OpenFolder);
        response.messagesCount = _messagesCount;
        response.messagesVersionId = _sessionId;
        return response;
    }

    /**
     * Only checks whether the local folder is open, and throws if it is not so the caller can
     * treat the session as dropped.
     */
    public void noop() throws MessagingException {
        if (!_inbox.isOpen()) {
            throw new MessagingException();
        }
    }


    public Packet move(String srcFolderPath, String dstFolderPath, String[] uids) {
        return null;
    }

    @Override
    public Packet flag(String folderPath, String[] uids, boolean flagged) {
        // As with seen, flagging changes only the local flagged set, and the response echoes the
        // request.
        Packet response = new Packet();
        response.type = PacketType.Flag;
        response.uids = uids;
        response.isFlagged = flagged;

        for (String uid : uids) {
            if (flagged) {
                _flagged.add(uid);
            } else {
                _flagged.remove(uid);
            }
        }

        return response;
    }

    public Packet getMsgNumbersByUids(String folder, String[] uids) {
        Packet response = new Packet();
        response.type = PacketType.GetMsgNumbersByUids;
        response.uids = uids;
        response.array = new ArrayList<>();
        return response;
    }
}
