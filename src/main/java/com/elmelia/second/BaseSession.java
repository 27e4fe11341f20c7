/*
 * Base class for mail sessions: it owns the javax.mail Store, the account, the session id and a
 * keep-alive timer, and leaves folder and message work to subclasses through onOpen, getUid,
 * openFolder and getFolders. The call order is setNotificationListener and open before use, then
 * close, which stops the timer before closing the store. open records any failure so
 * getSessionInfo can report it later. Subclasses share the offline cache helpers, which can store
 * headers only or whole messages, and detectNewMessages, which passes the newest inbox message to
 * the new-mail detector.
 */
package com.elmelia.second;

import com.elmelia.AccountHelper;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.channels.OnNotificationListener;
import com.elmelia.database.IDbFactory;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.Track;
import com.elmelia.mail.MailUtils;
import com.elmelia.models.Account;
import com.elmelia.models.ISessionIdsAllocator;
import com.elmelia.newmail.INewMailsDetector;
import com.elmelia.offlinecache.IOfflineCache;
import com.elmelia.offlinecache.OfflineCacheData;
import com.elmelia.offlinecache.OfflineFolders;
import com.elmelia.offlinecache.OfflineFoldersRepository;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.YahooUtils;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;

import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import org.jetbrains.annotations.Nullable;

abstract public class BaseSession implements ISession {

	/**
	 * Set only when open fails; getSessionInfo copies it into the session packet so the client can
	 * see why the session is unusable.
	 */
	protected MessagingException _openError;

	protected Store _store;

	protected Account _account;
	private ProviderSettings _settings;
	/**
	 * Chooses the fixed keep-alive period in createKeepAliveTimer.
	 */
	protected boolean _yahooProtocol;

	protected int _sessionId;
	/**
	 * Set by subclasses in onOpen and reported by getSessionInfo.
	 */
	protected int _messagesCount;

	protected OnNotificationListener _notifications;

	private ISessionIdsAllocator _sessionIds = Ioc.get(ISessionIdsAllocator.class);

	private INewMailsDetector _newMailsDetector = Ioc.get(INewMailsDetector.class);

	protected IOfflineCache _offlineCache;
	protected OfflineFolders _offlineFolders;

	private KeepAliveTimer _keepAliveTimer;

	protected final static String INBOX = "INBOX";

	public BaseSession(Account account, ProviderSettings settings, IOfflineCache offlineCache) {
		_offlineCache = offlineCache;
		OfflineFoldersRepository foldersRepository = new OfflineFoldersRepository(account.email, Ioc.get(IDbFactory.class));
		_offlineFolders = new OfflineFolders(foldersRepository);

		// The id comes from the shared allocator, so it is taken before any other session state is
		// set.
		_sessionId = allocateSessionId();
		_account = account;

		_settings = settings;
		_yahooProtocol = YahooUtils.isYahoo(settings);

		// Must run after _account and _yahooProtocol are assigned, because the timer reads both.
		createKeepAliveTimer(settings);
	}

	private void createKeepAliveTimer(ProviderSettings settings) {
		int period;
		// Yahoo sessions ignore the configured keepAlive and always use a period of 20.
		if (_yahooProtocol) {
			period = 20;
		} else {
			period = settings.keepAlive;
		}
		
		_keepAliveTimer = new KeepAliveTimer(period, _account.email) {
			@Override
			protected void performKeepAlive() throws MessagingException {
				// Each timer tick sends a noop through the subclass, in the unit that
				// KeepAliveTimer uses for its period.
				BaseSession.this.noop();
			}
		};
	}

	//
	// ISession
	//

	public void setNotificationListener(OnNotificationListener notifications) {
		_notifications = notifications;
	}

	public int getId() {
		return _sessionId;
	}

	public void open() throws MessagingException {
		try {
			// The "test" protocol skips the store and the keep-alive timer, so _store stays null
			// and only onOpen runs.
			if (!_settings.protocol.equals("test")) {
				_store = MailUtils.createStore(_settings, AccountHelper.getAccount(_account.email));
				_keepAliveTimer.start2();
			}

			onOpen();
		} catch (MessagingException ex) {
			// Keeps the error for getSessionInfo and still rethrows it to the caller.
			_openError = ex;
			throw ex;
		}
	}

	public void close() throws MessagingException {
		try {
			cancelKeepAliveTimer();
		} finally {
			if (_store != null) {
				_store.close();
			}
		}
	}

	private void cancelKeepAliveTimer() {
		if (_keepAliveTimer != null) {
			_keepAliveTimer.cancel2();
			// Setting the field to null makes a second close skip the cancel.
			_keepAliveTimer = null;
		}
	}

	public Packet getSessionInfo() {
		Packet packet = new Packet(PacketType.Session);
		packet.email = _account.email;
		packet.sessionId = _sessionId;
		packet.messagesCount = _messagesCount;
		// Null unless open failed.
		packet.exception = _openError;
		return packet;
	}

	abstract public Packet openFolder(Packet req) throws MessagingException;

	/**
	 * Sessions without folder editing or upload throw an unchecked exception here rather than a
	 * MessagingException.
	 */
	public Packet upload(Packet req) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	public Packet createFolder(Packet req) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	public Packet deleteFolder(Packet req) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	public Packet renameFolder(Packet req) throws MessagingException {
		throw new RuntimeException("Not supported.");
	}

	abstract public Packet getFolders(String path) throws MessagingException;

	abstract protected void onOpen() throws MessagingException;

	protected int allocateSessionId() {
		return _sessionIds.allocate();
	}

	void notify(Packet packet) {
		// setNotificationListener must have been called first.
		_notifications.onNotification(packet);
	}

	/**
	 * Only a folder named "inbox" in any letter case is checked, and message numbers are 1-based,
	 * so getMessage(messageCount) is the newest message; an empty folder reports nothing. Every
	 * exception is tracked and swallowed, so callers never fail because of detection.
	 */
	protected void detectNewMessages(int messagesVersionId, Folder folder) throws MessagingException {
		try {
			boolean detectNewMails = folder.getName().toLowerCase().equals("inbox");
			if (!detectNewMails) {
				return;
			}

			int messageCount = folder.getMessageCount();
			if (messageCount != 0) {
				Message lastMessage;
				lastMessage = folder.getMessage(messageCount);

				String uid = getUid(folder, lastMessage);
				Date date = lastMessage.getSentDate();
				_newMailsDetector.detect(this.getClass(), _account.email, messagesVersionId, uid, date);
			}
		} catch (Exception ex) {
			Track.it(ex);
		}
	}

	abstract protected String getUid(Folder folder, Message lastMessage) throws MessagingException;

	/**
	 * Returns null for a null uid, for a cache miss, or when the cache throws; a thrown error is
	 * tracked and treated as a miss.
	 */
	@Nullable
	protected Message getCachedByUid(@Nullable String uid, int messagePartType) {
		if (uid == null) {
			return null;
		}

		OfflineCacheData data = null;
		try {
			data = _offlineCache.getByUid(_account.email, uid, messagePartType);
		} catch (Exception ex) {
			Track.it(ex);
		}

		Message m;
		if (data != null) {
			m = data.message;
		} else {
			m = null;
		}
		return m;
	}

	/**
	 * Type 1 stores a new header-only message, with a size counted from header text; any other
	 * type stores the given message with its own size. IOException from the cache is tracked and
	 * swallowed, while a MessagingException is passed to the caller.
	 */
	protected void addToCache(String uid, String path, Message message, int messagePartType) throws MessagingException {
		try {
			OfflineCacheData data = new OfflineCacheData();
			data.type = messagePartType;

			// type 1: keep the headers only
			if (messagePartType == 1) {
				// The cast picks the MimeMessage(Session) constructor; the new message has no
				// session.
				data.message = new MimeMessage((Session) null);
				int size = copyHeaders(message, data.message);
				data.setSize(size);
			} else {
				data.message = message;
				data.setSize(message.getSize());
			}

			_offlineCache.put(_account.email, uid, path, data);
		} catch (IOException ex) {
			Track.it(ex);
		}
	}

	/**
	 * Copies every header and returns the total number of characters in names and values, for
	 * example Subject: Hi gives 7 + 2 = 9; a null value adds nothing.
	 */
	private int copyHeaders(Message source, Message target) throws MessagingException {
		int size = 0;
		Enumeration<?> headers = source.getAllHeaders();
		while (headers.hasMoreElements()) {
			Header header = (Header) headers.nextElement();
			target.addHeader(header.getName(), header.getValue());

			size += header.getName().length();

			String value = header.getValue();
			if (value != null) {
				size += value.length();
			}
		}
		return size;
	}

}
