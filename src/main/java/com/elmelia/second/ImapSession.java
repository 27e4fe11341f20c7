/*
 * Implements a mail session over IMAP on top of BaseSession, turning client requests into JavaMail
 * folder and message calls and answering with Packet objects. Folders are opened lazily and cached
 * per path in _path2folder, each paired with a message count and a version id. The version id is
 * replaced whenever the server reports messages added or removed, and getByMsgNo rejects requests
 * made against an older version. Messages are addressed either by message number within a version
 * or by a UID string carrying the folder's UIDVALIDITY, which every UID lookup checks. After open,
 * the INBOX is scanned for new messages and, when the server supports IDLE, a timer task idles on
 * it; close shuts the cached folders and the timer.
 */
package com.elmelia.second;

import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.SnapshotFolder;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.models.Account;
import com.elmelia.models.IUidsHashSet;
import com.elmelia.models.IUidsHashSetFactory;
import com.elmelia.offlinecache.IOfflineCache;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.StringUtils;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.UIDFolder;
import javax.mail.event.MessageCountEvent;
import javax.mail.event.MessageCountListener;

public class ImapSession extends BaseSession {
    static volatile int _folderId = 0;
    /**
     * Cache of opened folders keyed by the path the client used; it is also the lock object for
     * every read or change of the cache.
     */
    private HashMap<String, SessionFolder> _path2folder = new HashMap<String, SessionFolder>();
    /**
     * Set once in afterOpenInit from the server's capability list; stays false if that query
     * fails, which disables idling.
     */
    private boolean _idlePushSupported;
    private Timer _timer;
    private final int _noopPollInterval = 30000;
    /**
     * The one pending idle task, so a new schedule can cancel the previous one first.
     */
    private TimerTask _task;
    /**
     * Per-account sets of UIDs known to be seen or flagged, obtained from the factory by the
     * account's email.
     */
    private IUidsHashSet _seen;
    private IUidsHashSet _flagged;

    public ImapSession(Account account, ProviderSettings settings, IOfflineCache offlineCache) {
        super(account, settings, offlineCache);

        GcTracker.onCtor(this);

        IUidsHashSetFactory factory = Ioc.get(IUidsHashSetFactory.class);
        _seen = factory.getSeen(account.email);
        _flagged = factory.getFlagged(account.email);
    }

    @Override
    public void onOpen() throws MessagingException {
        afterOpenInit();
    }

    /**
     * Order matters: the timer must exist before gotoIdleMode schedules on it, and the INBOX is
     * opened and scanned for new messages before idling starts. Failures of the capability check
     * or the scan are only tracked, so opening still completes.
     */
    private void afterOpenInit() throws MessagingException {
        try {
            _idlePushSupported = ((IMAPStore) _store).hasCapability("IDLE");
        } catch (MessagingException x) {
            Track.it(x);
        }

        _timer = new Timer();

        try {
            SessionFolder folder = getSessionFolder("INBOX");
            detectNewMessages(folder.messagesVersionId, folder.inner);
        } catch (MessagingException x) {
            Track.it(x);
        }

        gotoIdleMode();
    }

    /**
     * Builds the offline folder list from every folder in the store's tree, converted to
     * SnapshotFolder, then persists it in one save.
     */
    private void createOfflineFoldersSnapshot() throws MessagingException {
        ArrayList<Folder> all = new ArrayList<Folder>();
        getAllSubfolders(_store.getDefaultFolder(), all);

        for (Folder folder : all) {
            _offlineFolders.add(convert(folder));
        }

        _offlineFolders.save();
    }

    /**
     * Appends the direct children of parent first and only then recurses, so each folder's
     * children sit together in the list before any of their own descendants.
     */
    private void getAllSubfolders(Folder parent, ArrayList<Folder> list) throws MessagingException {
        Folder[] folders = parent.list();

        for (int i = 0; i < folders.length; i++) {
            list.add(folders[i]);
        }

        for (int i = 0; i < folders.length; i++) {
            getAllSubfolders(folders[i], list);
        }
    }

    /**
     * Does nothing without IDLE support. Otherwise any pending task is cancelled and a new one is
     * scheduled, so repeated calls leave at most one idle waiting to start.
     */
    private void gotoIdleMode() {
        if (!_idlePushSupported) {
            return;
        }

        if (_task != null) {
            _task.cancel();
        }

        _task = new TimerTask() {
            @Override
            public void run() {
                try {
                    IMAPFolder folder = getInbox();
                    // idle blocks on the INBOX until the server sends a notification or the
                    // connection is used, delivering count changes to the listener registered in
                    // getSessionFolder.
                    folder.idle();
                } catch (Exception x) {
                    Track.it(x);
                }
            }
        };

        // start idling on the inbox after a short delay
        _timer.schedule(_task, 10000);
    }

    @Override
    public void close() throws MessagingException {
        // Each open folder is closed with expunge enabled; a failure on one folder is tracked and
        // the loop moves on, so the rest are still closed before the cache is emptied.
        synchronized (_path2folder) {
            for (SessionFolder folder : _path2folder.values()) {
                try {
                    if (folder.inner.isOpen()) {
                        folder.inner.close(true);
                    }
                } catch (Exception x) {
                    Track.it(x);
                }
            }
            _path2folder.clear();
        }

        // The timer exists only if afterOpenInit ran, hence the null check.
        if (_timer != null) {
            _timer.cancel();
        }

        super.close();
    }

    @Override
    public Packet getByUid(String path, String uid) throws MessagingException {
        Folder folder = getFolder(path);
        Message message = getRawMsgByUid(folder, uid);
        fetch(folder, message);

        Packet packet = new Packet();
        packet.type = PacketType.Message;
        packet.message = message;
        packet.uid = uid;
        packet.msgno = message.getMessageNumber();
        packet.isSeen = message.isSet(Flags.Flag.SEEN);
        packet.isFlagged = message.isSet(Flags.Flag.FLAGGED);

        return packet;
    }

    @Override
    public Packet getByMsgNo(String path, int messagesListVersionId, int msgno) throws MessagingException, ObjectIsGoneException {
        Track.it("[ImapSession] getByMsgNo, path = " + path + ", messagesListVersionId = " + messagesListVersionId + ", msgno = " + msgno, "ListLoading");

        SessionFolder sessionFolder = getSessionFolder(path);
        if (messagesListVersionId != sessionFolder.messagesVersionId) {
            throw new ObjectIsGoneException();
        }

        Folder folder = sessionFolder.inner;

        int count = getSessionFolder(path).messagesCount;

        int bundleSize = 14;

        // prefetch a bundle of messages, with bundles aligned from the head (newest end) of the list
        int last = count - ((count - msgno) / bundleSize) * bundleSize;
        // Worked example with count 30: msgno 20 gives last 30, first 17; msgno 5 gives (25/14)=1,
        // last 16, first 3; msgno 2 gives last 2 and first clamps to 1. Neighbouring requests fall
        // in the same bundle of 14.
        int first = Math.max(1, last - bundleSize + 1);

        Message[] prefetchMessages = folder.getMessages(first, last);
        Message message = folder.getMessage(msgno);

        // Fetching the whole bundle at once fills the data for the requested message and its
        // neighbours, so later getByMsgNo calls in the same range need no new round trip.
        fetch(folder, prefetchMessages);

        Packet packet = new Packet();
        packet.type = PacketType.Message;
        packet.message = message;
        packet.uid = getUid(folder, message);
        packet.msgno = msgno;
        packet.isSeen = message.isSet(Flags.Flag.SEEN);
        packet.isFlagged = message.isSet(Flags.Flag.FLAGGED);

        // Any command on the connection ends a running idle, so idling is scheduled again after
        // each fetch.
        gotoIdleMode();

        return packet;
    }

    /**
     * Stores each message under its UID and mirrors its SEEN and FLAGGED flags into _seen and
     * _flagged, adding or removing the UID so the sets match the server.
     */
    private void addToCache(String path, Folder folder, Message[] prefetchMessages) throws MessagingException {
        for (Message message : prefetchMessages) {
            String uid = getUid(folder, message);
            addToCache(uid, path, message, 1);

            if (message.isSet(Flags.Flag.SEEN)) {
                _seen.add(uid);
            } else {
                _seen.remove(uid);
            }

            if (message.isSet(Flags.Flag.FLAGGED)) {
                _flagged.add(uid);
            } else {
                _flagged.remove(uid);
            }
        }
    }

    private void fetch(Folder folder, Message message) throws MessagingException {
        fetch(folder, new Message[] { message });
    }

    /**
     * One FetchProfile covering content info, envelope, flags, size and UID, so later reads of
     * these on the given messages use the prefetched data.
     */
    private void fetch(Folder folder, Message[] messages) throws MessagingException {
        FetchProfile fp = new FetchProfile();
        fp.add(IMAPFolder.FetchProfileItem.CONTENT_INFO);
        fp.add(IMAPFolder.FetchProfileItem.ENVELOPE);
        fp.add(IMAPFolder.FetchProfileItem.FLAGS);
        fp.add(IMAPFolder.FetchProfileItem.SIZE);
        fp.add(UIDFolder.FetchProfileItem.UID);

        folder.fetch(messages, fp);
    }

    @Override
    public Packet delete(String path, String[] uids, String trashPath) throws MessagingException {
        Folder folder = getFolder(path);
        Message[] msgs = new Message[uids.length];

        for (int i = 0; i < uids.length; i++) {
            msgs[i] = getRawMsgByUid(folder, uids[i]);
        }

        if (!StringUtils.isNullOrEmpty(trashPath)) {
            Folder target = getFolder(trashPath);
            folder.copyMessages(msgs, target);
        }

        for (Message message : msgs) {
            message.setFlag(Flags.Flag.DELETED, true);
        }

        expunge(folder);

        Packet packet = new Packet();
        packet.type = PacketType.Delete;
        packet.uids = uids;
        // Refreshes the base class's count after expunge shrinks the folder.
        _messagesCount = folder.getMessageCount();

        // For the Yahoo protocol the list change is handled here explicitly, which reopens the
        // folder and issues a new version id.
        if (_yahooProtocol) {
            onMessageListChanged(path);
        }

        return packet;
    }

    @Override
    public Packet setSeenFlag(String path, String[] uids, boolean isSeen) throws MessagingException {
        Folder folder = getFolder(path);
        for (String uid : uids) {
            Message message = getRawMsgByUid(folder, uid);
            message.setFlag(Flags.Flag.SEEN, isSeen);
        }

        Packet packet = new Packet();
        packet.type = PacketType.Seen;
        packet.uids = uids;
        packet.isSeen = isSeen;

        return packet;
    }

    /**
     * UIDs are only meaningful while the folder's UIDVALIDITY is unchanged; a string made under
     * another validity value is rejected instead of being matched to a different message.
     */
    private Message getRawMsgByUid(Folder fldr, String uid) throws MessagingException {
        IMAPFolder folder = (IMAPFolder) fldr;
        ImapUid uidObj = ImapUid.parse(uid);

        // must check for UID validity
        if (folder.getUIDValidity() != uidObj.uidValidity) {
            throw new RuntimeException("Uid validity check failed.");
        }

        return folder.getMessageByUID(uidObj.uid);
    }

    @Override
    public String getUid(Folder folder, Message message) throws MessagingException {
        return new ImapUid((IMAPFolder) folder, message).toString();
    }

    @Override
    public Packet getFolders(String path) throws MessagingException {
        IMAPFolder root = (IMAPFolder) _store.getDefaultFolder();

        String pattern;

        if (path.equals("")) {
            pattern = "%";
        } else {
            pattern = path + "/%";
        }

        // Client paths use '/', so they are mapped to the server's own separator; with separator
        // '.' the pattern becomes "Work.Projects.%".
        pattern = pattern.replace('/', root.getSeparator());

        Folder[] folders = root.list(pattern);

        Packet packet = new Packet(PacketType.GetFolders);
        packet.path = path;
        packet.folders = new SnapshotFolder[folders.length];

        for (int i = 0; i < folders.length; i++) {
            packet.folders[i] = convert(folders[i]);
        }

        return packet;
    }

    private SnapshotFolder convert(Folder folder) throws MessagingException {
        SnapshotFolder snapshotFolder = new SnapshotFolder();
        snapshotFolder.path = folder.getFullName();
        snapshotFolder.name = folder.getName();

        // The Yahoo protocol always reports that folders cannot hold subfolders, regardless of the
        // folder type.
        if (_yahooProtocol) {
            snapshotFolder.canHoldFolders = false;
        } else {
            snapshotFolder.canHoldFolders = canHoldFolders(folder);
        }

        snapshotFolder.canHoldMessages = canHoldMessages(folder);
        snapshotFolder.hasFolders = hasFolders(folder);

        return snapshotFolder;
    }

    private boolean canHoldMessages(Folder folder) throws MessagingException {
        return (folder.getType() & Folder.HOLDS_MESSAGES) != 0;
    }

    private boolean canHoldFolders(Folder folder) throws MessagingException {
        return (folder.getType() & Folder.HOLDS_FOLDERS) != 0;
    }

    private boolean hasFolders(Folder folder) throws MessagingException {
        int type = folder.getType();
        // type bits 4 and 8: has children / has no children
        boolean hasChildren = (type & 4) != 0;
        boolean hasNoChildren = (type & 8) != 0;

        boolean hasFolders;

        // Both bits set is contradictory and reads as no subfolders; exactly one set decides
        // directly; neither set falls back to a LIST call to the server.
        if (hasChildren || hasNoChildren) {
            if (hasChildren && hasNoChildren) {
                hasFolders = false;
            } else {
                hasFolders = hasChildren;
            }
        } else {
            hasFolders = folder.list().length != 0;
        }

        return hasFolders;
    }

    private Folder getFolder(String path) throws MessagingException {
        return getSessionFolder(path).inner;
    }

    /**
     * Returns the cached entry for path, or opens the folder, gives it a fresh version id and, if
     * it holds messages, its message count (otherwise 0). The listener ties server-reported
     * additions and removals to onMessageListChanged. All of this runs under the cache lock, so
     * two callers never create two entries for one path.
     */
    private SessionFolder getSessionFolder(final String path) throws MessagingException {
        SessionFolder sessionFolder;
        synchronized (_path2folder) {
            if (_path2folder.containsKey(path)) {
                sessionFolder = _path2folder.get(path);
            } else {
                final Folder folder = getRawFolder(path);

                sessionFolder = new SessionFolder();
                sessionFolder.inner = folder;

                sessionFolder.messagesVersionId = allocateVersionId();

                if (canHoldMessages(folder)) {
                    sessionFolder.messagesCount = sessionFolder.inner.getMessageCount();
                }

                sessionFolder.inner.addMessageCountListener(new MessageCountListener() {
                    @Override
                    public void messagesAdded(MessageCountEvent e) {
                        onMessageListChanged(path);
                    }

                    @Override
                    public void messagesRemoved(MessageCountEvent e) {
                        onMessageListChanged(path);
                    }
                });

                _path2folder.put(path, sessionFolder);
            }
        }

        return sessionFolder;
    }

    /**
     * An empty or null path means the store's default folder. Only folders that hold messages are
     * opened, read-write, so flags can be set and messages expunged.
     */
    private Folder getRawFolder(String path) throws MessagingException {
        Folder folder;

        if (StringUtils.isNullOrEmpty(path)) {
            folder = _store.getDefaultFolder();
        } else {
            folder = _store.getFolder(path);
        }

        if (canHoldMessages(folder)) {
            if (!folder.isOpen()) {
                folder.open(Folder.READ_WRITE);
            }
        }

        return folder;
    }

    /**
     * Called when a folder's message list changes. The Yahoo protocol discards and reopens the
     * folder; otherwise the folder is expunged. A new version id and count are then assigned, the
     * change is announced to listeners, and the folder is scanned for new messages under the new
     * version.
     */
    private void onMessageListChanged(String path) {
        try {
            SessionFolder folder;
            synchronized (_path2folder) {
                folder = _path2folder.get(path);
            }

            if (_yahooProtocol) {
                // reopen the folder from scratch
                folder.inner.close(true);

                synchronized (_path2folder) {
                    _path2folder.remove(path);
                }
                folder = getSessionFolder(path);
            } else {
                expunge(folder.inner);
            }

            folder.messagesVersionId = allocateVersionId();
            folder.messagesCount = folder.inner.getMessageCount();

            Packet packet = new Packet(PacketType.SyncEvent_MessageListChanged);
            packet.email = _account.email;
            packet.sessionId = _sessionId;
            packet.path = path;
            packet.messagesVersionId = folder.messagesVersionId;
            packet.messagesCount = folder.messagesCount;

            notify(packet);

            detectNewMessages(folder.messagesVersionId, folder.inner);
        } catch (MessagingException x) {
            Track.it(x);
        }
    }

    /**
     * Version ids come from the same allocator as session ids.
     */
    protected int allocateVersionId() {
        return allocateSessionId();
    }

    @Override
    public Packet openFolder(Packet packet) throws MessagingException {
        SessionFolder folder = getSessionFolder(packet.path);

        Packet resp = new Packet(PacketType.OpenFolder);
        resp.messagesCount = folder.messagesCount;
        resp.messagesVersionId = folder.messagesVersionId;

        return resp;
    }

    @Override
    public void noop() throws MessagingException {
        IMAPFolder inbox = getInbox();
        if (!inbox.isOpen()) {
            throw new MessagingException();
        }
    }

    private IMAPFolder getInbox() throws MessagingException {
        return (IMAPFolder) getSessionFolder("INBOX").inner;
    }

    @Override
    public Packet move(String path, String targetPath, String[] uids) throws MessagingException {
        Folder folder = getFolder(path);
        Message[] msgs = new Message[uids.length];

        for (int i = 0; i < uids.length; i++) {
            msgs[i] = getRawMsgByUid(folder, uids[i]);
        }

        Folder target = getFolder(targetPath);
        folder.copyMessages(msgs, target);

        for (Message message : msgs) {
            message.setFlag(Flags.Flag.DELETED, true);
        }

        expunge(folder);

        Packet packet = new Packet();
        packet.type = PacketType.Move;

        return packet;
    }

    private void expunge(Folder folder) throws MessagingException {
        folder.expunge();
    }

    @Override
    public Packet flag(String path, String[] uids, boolean isFlagged) throws MessagingException {
        Folder folder = getFolder(path);

        for (String uid : uids) {
            Message message = getRawMsgByUid(folder, uid);
            message.setFlag(Flags.Flag.FLAGGED, isFlagged);
        }

        Packet packet = new Packet();
        packet.type = PacketType.Flag;
        packet.uids = uids;
        packet.isFlagged = isFlagged;

        return packet;
    }

    @Override
    public Packet getMsgNumbersByUids(String path, String[] uids) throws MessagingException {
        IMAPFolder folder = (IMAPFolder) getFolder(path);

        long uidz[] = new long[uids.length];
        for (int it = 0; it < uids.length; it++) {
            ImapUid uidObj = ImapUid.parse(uids[it]);

            if (folder.getUIDValidity() != uidObj.uidValidity) {
                throw new RuntimeException("Uid validity check failed.");
            }

            uidz[it] = uidObj.uid;
        }

        Message[] msgs = folder.getMessagesByUID(uidz);

        // UIDs the server no longer has come back as null and are dropped; the reply then covers
        // only the messages still present.
        msgs = removeNulls(msgs);

        // Only flags are needed for the reply, so the fetch asks for nothing else.
        FetchProfile fetchProfile = new FetchProfile();
        fetchProfile.add(FetchProfile.Item.FLAGS);
        folder.fetch(msgs, fetchProfile);

        Packet packet = new Packet();
        packet.type = PacketType.GetMsgNumbersByUids;
        packet.array = new ArrayList<Packet>();

        for (int it = 0; it < msgs.length; it++) {
            Message msg = msgs[it];

            if (msg == null) {
                continue;
            }

            Packet item = new Packet();
            item.uid = getUid(folder, msg);
            item.msgno = msg.getMessageNumber();
            item.isSeen = msg.isSet(Flags.Flag.SEEN);
            item.isFlagged = msg.isSet(Flags.Flag.FLAGGED);

            packet.array.add(item);
        }

        return packet;
    }

    /**
     * Two passes: count the non-null entries to size the result, then copy them in order; for
     * example [a, null, b] becomes [a, b].
     */
    private Message[] removeNulls(Message[] msgs) {
        int count = 0;
        for (int it = 0; it < msgs.length; it++) {
            if (msgs[it] != null) {
                count++;
            }
        }

        Message[] tmp = new Message[count];

        int idx = 0;
        for (int it = 0; it < msgs.length; it++) {
            if (msgs[it] != null) {
                tmp[idx] = msgs[it];
                idx++;
            }
        }

        return tmp;
    }

    @Override
    public Packet upload(Packet req) throws MessagingException {
        Folder folder = getFolder(req.path);
        folder.appendMessages(new Message[] { req.message });
        return new Packet(req.type);
    }

    @Override
    public Packet createFolder(Packet req) throws MessagingException {
        Folder parent = getFolder(req.path);
        boolean ok = parent.getFolder(req.name).create(Folder.HOLDS_MESSAGES | Folder.HOLDS_FOLDERS);
        if (!ok) {
            return new Packet(req.type, new MessagingException("Failed to create folder."));
        } else {
            return new Packet(req.type);
        }
    }

    private Folder getFolderByPathAndName(String path, String name) throws MessagingException {
        Folder folder;
        if (StringUtils.isNullOrEmpty(path)) {
            Folder parent = getFolder(path);
            folder = parent.getFolder(name);
        } else {
            folder = getFolder(name);
        }

        return folder;
    }

    @Override
    public Packet deleteFolder(Packet req) throws MessagingException {
        Folder folder;
        // Under the cache lock the folder is closed and its cache entry removed, so a later
        // request for this path opens it afresh. The empty catch covers closing a folder that was
        // never opened.
        synchronized (_path2folder) {
            folder = getFolder(req.path);

            try {
                folder.close(true);
            } catch (IllegalStateException x) {
            }

            _path2folder.remove(req.path);
        }

        // Deletion is recursive and runs outside the lock; failure is returned in the packet.
        boolean ok = folder.delete(true);
        if (!ok) {
            return new Packet(req.type, new MessagingException("Failed to delete folder."));
        } else {
            return new Packet(req.type);
        }
    }

    @Override
    public Packet renameFolder(Packet req) throws MessagingException {
        Folder parent = getFolder(req.path);

        Folder folder = parent.getFolder(req.name);
        Folder target = parent.getFolder(req.newName);

        boolean ok = folder.renameTo(target);
        if (!ok) {
            return new Packet(req.type, new MessagingException("Failed to rename folder."));
        } else {
            return new Packet(req.type);
        }
    }

    /**
     * Cache entry for one opened folder: the JavaMail folder, its last known message count, and
     * the version id of that message list.
     */
    class SessionFolder {
        public Folder inner;
        public int messagesCount;
        public int messagesVersionId;
    }
}
