/*
 * Serves mail requests for one account through two paths: Packet requests enter call, which picks
 * a handler by packet type and runs it against an ISession, while MailMessage requests enter
 * execute, which either reopens a MailSession channel built by the factory or hands the task to a
 * dispatcher. Both entry points hold _callsQueue for the whole request, so one account's requests
 * run in sequence, and _sessionLock is held only to read or swap the session and channel
 * references. The ISession is set only by a Refresh packet; before that every other Packet handler
 * throws ObjectIsGoneException. Each constructor fills only the fields its own path reads.
 */
package com.elmelia.service;

import com.jalnetor.commons.utils.TaskFactory2;
import com.elmelia.MailAction;
import com.elmelia.MailMessage;
import com.elmelia.Packet;
import com.elmelia.PacketType;
import com.elmelia.channels.OnNotificationListener;
import com.elmelia.database.IDbFactory;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.exceptions.SessionMsgListChangedException;
import com.elmelia.models.Account;
import com.elmelia.models.AccountModel;
import com.elmelia.models.ISessionIdsAllocator;
import com.elmelia.models.IUidsHashSetFactory;
import com.elmelia.offlinecache.GeneratedOfflineUids;
import com.elmelia.offlinecache.IOfflineCache;
import com.elmelia.offlinecache.OfflineCacheDispatcher;
import com.elmelia.offlinecache.OfflineCacheRepository;
import com.elmelia.offlinecache.OfflineCommands;
import com.elmelia.offlinecache.OfflineFolders;
import com.elmelia.offlinecache.OfflineFoldersRepository;
import com.elmelia.offlinecache.OfflineSession;
import com.elmelia.offlinecache.OfflineUids;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.providers.MailSettings;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.EmlSession;
import com.elmelia.second.ISession;
import com.elmelia.second.MailSession;
import com.elmelia.second.ImapSession;
import com.elmelia.second.Pop3Session;
import com.elmelia.utils.AttachmentUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

/**
 * Owns the ISession for one account. Requests run one at a time under _callsQueue, while
 * _sessionLock only guards the _session reference. This lets getSessionInfo and getSessionId
 * answer while a request is running.
 */
public class SessionController implements ISessionController, TaskStep {
	/**
	 * Read only when createSession runs, so switching modes takes effect at the next refresh.
	 */
	private boolean _isOffline;
	
	/**
	 * Packet-path session; replaced by reopenSession and never set back to null.
	 */
	private ISession _session;
	private Object _callsQueue = new Object();
	/**
	 * Guards _channel as well as _session, and getOptions holds it while connecting, so
	 * getSessionInfo waits during a channel open.
	 */
	private Object _sessionLock = new Object();
	/**
	 * Taken inside _callsQueue by both refresh paths; no method here takes it in any other order.
	 */
	private Object _refreshLock = new Object();
	private Account _account;
	private OnNotificationListener _notifications;
	private MailSettings _mailSettings;
	private AccountModel _model;
	private SessionFactory _factory;
	private ProviderFinder _providers;
	private MailSession _channel;
	/**
	 * Set false before connecting and true only after open returns, so a failed connect or open
	 * leaves it false and the next EnsureConnection rebuilds the channel.
	 */
	private boolean _connected;
	private SessionControllerDispatcher _dispatcher = new SessionControllerDispatcher(this);
	
	/**
	 * The account's step for MailMessage requests: its session is built by the factory from the
	 * account's incoming server settings on first use.
	 */
	public SessionController(AccountModel account, SessionFactory factory, ProviderFinder providers) {
		// Sets only the MailMessage-path fields; _notifications and _mailSettings stay null here.
		GcTracker.onCtor(this);
		
		_account = new Account();
		_account.id = account.id;
		_account.email = account.email;
		_model = account;
		_factory = factory;
		_providers = providers;
	}
	
	@Override
	public MailMessage execute(MailMessage task) throws Exception {
		// Requests of one account run one at a time.
		synchronized (_callsQueue) {
			// An EnsureConnection on a connected channel skips this branch and goes to the
			// dispatcher like any other action.
			if (task.action == MailAction.Refresh || (task.action == MailAction.EnsureConnection && !_connected)) {
				// As with Packet requests, a refresh closes the session and opens a new one.
				synchronized (_refreshLock) {
					// Closes and clears the current channel so that getOptions sees null and
					// builds a new one.
					onError(null);
					getOptions();
				}
				return new MailMessage(task.action);
			}
			if (task.action == MailAction.CloseConnection) {
				// The session is dropped, so the next request opens (and reports) a new one.
				onError(task.exception);
				return new MailMessage(task.action);
			}
			// The dispatcher is created with this controller, and while this monitor is held no
			// other request of the account can start.
			return _dispatcher.dispatch(task);
		}
	}
	
	@Override
	public String getKey() {
		return _model.email;
	}
	
	@Override
	public String getDescription() {
		return "SessionController " + _model.email;
	}
	
	@Override
	public MailSession getOptions() throws MessagingException {
		synchronized (_sessionLock) {
			if (_channel == null) {
				// When no servers are known for the address, the factory gets null for the
				// incoming settings.
				ProviderPair servers = _providers.getServers(_model.email);
				MailSession channel = _factory.create(_model, servers == null ? null : servers.incoming);
				// Kept even if the server can't be reached, as reopenSession keeps its session: the
				// offline session answers from the local store and queues changes meanwhile, and the
				// next EnsureConnection opens a new one.
				_channel = channel;
				_connected = false;
				_factory.connect(channel);
				channel.open();
				_connected = true;
			}
			return _channel;
		}
	}
	
	/**
	 * Closes the open session; the next request opens a new one.
	 */
	@Override
	public void onError(Exception e) {
		MailSession channel;
		// The reference is cleared under the lock but closed outside it, so a slow close does not
		// block getSessionInfo or getOptions.
		synchronized (_sessionLock) {
			channel = _channel;
			_channel = null;
		}
		if (channel == null) {
			return;
		}
		try {
			channel.close();
		} catch (Exception ex) {
			// A failed close is only logged; the channel is already detached and the next
			// getOptions builds a new one.
			Track.it(ex);
		}
	}
	
	/**
	 * Sets only the Packet-path fields; _model, _factory and _providers stay null here.
	 */
	public SessionController(Account account, OnNotificationListener notifications) {
		GcTracker.onCtor(this);
		
		_account = account;
		_notifications = notifications;
		_mailSettings = Ioc.get(MailSettings.class);
	}
	
	@Override
	public String getEmail() {
		return _account.email;
	}
	
	@Override
	public Packet getSessionInfo() {
		synchronized (_sessionLock) {
			// With no session yet, callers get a Session packet whose sessionId is -1, while
			// getSessionId reports 0 for the same case.
			if (_session == null) {
				Packet result = new Packet(PacketType.Session);
				result.email = _account.email;
				result.sessionId = -1;
				return result;
			}
			
			return _session.getSessionInfo();
		}
	}
	
	@Override
	public int getSessionId() {
		ISession s = getSession();
		if (s == null) {
			return 0;
		} else {
			return s.getId();
		}
	}
	
	
	@Override
	public Packet call(Packet req) throws Exception {
		synchronized (_callsQueue) {
			Packet resp;
			
			// The two Content checks must keep this order: a Content request with contentPathX set
			// is a save-to-file, not a fetch.
			if (req.type == PacketType.Refresh) {
				resp = refresh(req);
			} else if (req.type == PacketType.Content && req.contentPathX != null) {
				resp = saveAsEml(req);
			} else if (req.type == PacketType.Content) {
				resp = getMessageContent(req);
			} else if (req.type == PacketType.Headers) {
				resp = getMessageHeaders(req);
			} else if (req.type == PacketType.GetFolders) {
				resp = getFolders(req);
			} else if (req.type == PacketType.OpenFolder) {
				resp = openFolder(req);
			} else if (req.type == PacketType.Delete) {
				resp = delete(req);
			} else if (req.type == PacketType.Seen) {
				resp = setSeenFlag(req);
			} else if (req.type == PacketType.Move) {
				resp = move(req);
			} else if (req.type == PacketType.Flag) {
				resp = flag(req);
			} else if (req.type == PacketType.GetMsgNumbersByUids) {
				resp = getMsgNumbersByUids(req);
			} else if (req.type == PacketType.Noop) {
				resp = noop(req);
			} else if (req.type == PacketType.MailUpload) {
				resp = upload(req);
			} else if (req.type == PacketType.CreateFolder) {
				resp = createFolder(req);
			} else if (req.type == PacketType.DeleteFolder) {
				resp = deleteFolder(req);
			} else if (req.type == PacketType.RenameFolder) {
				resp = renameFolder(req);
			} else {
				// Any type not listed here fails the request without touching the session.
				throw new Exception("Unexpected packet type: " + req.type);
			}
			
			return resp;
		}
	}
	
	private Packet refresh(Packet req) throws Exception {
		Track.it("[SessionController] refresh", "ListLoading");
		try {
			synchronized (_refreshLock) {
				reopenSession();
			}
			return getSessionInfo();
		} finally {
			// Runs even when reopening throws, so listeners learn of the attempt; the exception
			// then still reaches the caller after the event.
			fireEvent(getSessionInfo());
		}
	}
	
	private void reopenSession() throws MessagingException {
		// The old session is closed here, but the field still points to it until the new one is
		// assigned below, so getSession can return a closed session in between, or keep it if
		// createSession throws.
		synchronized (_sessionLock) {
			try {
				if (_session != null) {
					_session.close();
				}
			} catch (MessagingException e) {
				Track.it(e);
			}
		}
		
		// Built and opened outside _sessionLock so that getSessionInfo can still answer during a
		// slow connect.
		ISession session = createSession();
		MessagingException x = null;
		try {
			session.open();
		} catch (MessagingException e) {
			x = e;
		}
		
		// The new session is kept even if opening failed.
		synchronized (_sessionLock) {
			_session = session;
		}
		
		if (x != null) {
			throw x;
		}
	}
	
	private void fireEvent(Packet info) {
		try {
			Track.it("[SessionController] fire event, type = " + info.type, "ListLoading");
			_notifications.onNotification(info);
		} catch (Exception e) {
			Track.it(e);
		}
	}

	/**
	 * Offline mode assembles an OfflineSession from the account's local stores; otherwise the
	 * incoming protocol string picks the session class, with "test" giving an EmlSession and any
	 * other unknown value throwing.
	 */
	private ISession createSession() {
		IOfflineCache disk = Ioc.get(OfflineCacheDispatcher.class);
		
		ISession session;
		if (_isOffline) {
			String email = _account.email;
			IDbFactory dbFactory = Ioc.get(IDbFactory.class);
			OfflineCacheRepository repository = Ioc.get(OfflineCacheRepository.class);
			OfflineUids offlineUids = new GeneratedOfflineUids(email, repository);
			IUidsHashSetFactory hashSetFactory = Ioc.get(IUidsHashSetFactory.class);
			OfflineCommands offlineCommands = new OfflineCommands(email, dbFactory);
			OfflineFoldersRepository offlineFoldersRepository = new OfflineFoldersRepository(email, dbFactory);
			OfflineFolders offlineFolders = new OfflineFolders(offlineFoldersRepository);
			session = new OfflineSession(email, offlineUids, disk, 
					Ioc.get(ISessionIdsAllocator.class), 
					hashSetFactory, 
					offlineCommands, offlineFolders);
		} else {
			ProviderSettings incoming = _mailSettings.getLoginSettings(_account.email).incoming;
			if ("imap".equals(incoming.protocol)) {
				session = new ImapSession(_account, incoming, disk);
			} else if ("pop3".equals(incoming.protocol)) {
				session = new Pop3Session(_account, incoming, disk);
			} else if ("test".equals(incoming.protocol)) {
				session = new EmlSession(_account, incoming, disk);
			} else {
				throw new RuntimeException("Unsupported protocol: " + incoming.protocol);
			}
		}
		
		// Done for every branch, so each session reports to the same listener as this controller.
		session.setNotificationListener(_notifications);
		return session;
	}
	
	private Packet getMessageHeaders(Packet req)
			throws MessagingException, FileNotFoundException, IOException, SessionMsgListChangedException, ObjectIsGoneException {
		
		ISession session = getSessionWithOpenCheck();
		// Looks up by message number and the caller's messagesVersionId.
		Packet resp = session.getByMsgNo(req.path, req.messagesVersionId, req.msgno);
		resp.subject = resp.message.getSubject();
		Address[] from = resp.message.getFrom();
		if (from != null && from.length != 0) {
			// Only the first sender is kept.
			resp.from = from[0];
		}
		try {
			resp.to = resp.message.getRecipients(Message.RecipientType.TO);
		} catch (AddressException x) {
		}
		try {
			resp.cc = resp.message.getRecipients(Message.RecipientType.CC);
		} catch (AddressException x) {
		}
		resp.date = resp.message.getSentDate();
		resp.size = resp.message.getSize();
		resp.hasAttachment = AttachmentUtils.hasAttachment(resp.message);

		// The full message is dropped, so the response carries only the extracted header fields;
		// type is copied back because the session's packet type is not relied on.
		resp.message = null;
		resp.type = req.type;
		
		Track.it("SessionController, getMessage(Headers), msgno=" + resp.msgno + ", uid=" + resp.uid, "MessageLoading");
		return resp;
	}


	private Packet getMessageContent(Packet req)
			throws MessagingException, FileNotFoundException, IOException, SessionMsgListChangedException, ObjectIsGoneException {

		ISession session = getSessionWithOpenCheck();
		Packet resp = session.getByUid(req.path, req.uid);
		// Unlike headers, the message object is passed on, moved to contentMessage.
		resp.contentMessage = resp.message;
		resp.message = null;
		resp.type = req.type;

		Track.it("SessionController, getMessage(Content), msgno=" + resp.msgno + ", uid=" + resp.uid, "MessageLoading");
		return resp;
	}

	/**
	 * A Content request naming a file gets the message's source written there by the account's
	 * mail session, as its SaveAsEml does.
	 */
	private Packet saveAsEml(Packet req) throws Exception {
		// Called from call, which already holds _callsQueue; Java monitors are reentrant, so
		// execute enters without blocking.
		execute(TaskFactory2.saveAsEml(req.path, req.uid, req.msgno, new File(req.contentPathX)));
		return new Packet(req.type);
	}
	
	private Packet getFolders(Packet req) throws MessagingException, ObjectIsGoneException {
		ISession session = getSessionWithOpenCheck();
		return session.getFolders(req.path);
	}
	
	private Packet openFolder(Packet req) throws MessagingException, ObjectIsGoneException {
		ISession session = getSessionWithOpenCheck();
		return session.openFolder(req);
	}
	
	private Packet delete(Packet req) throws Exception {
		ISession session = getSessionWithOpenCheck();
		// The trash folder comes from the preferences of the request's email, not from this
		// controller's account.
		String trashFolder = AccountPreferences.get(req.email).trashFolder;
		return session.delete(req.path, req.uids, trashFolder);
	}
	
	private Packet setSeenFlag(Packet req) throws Exception {
		ISession session = getSessionWithOpenCheck();
		return session.setSeenFlag(req.path, req.uids, req.isSeen);
	}

	private Packet move(Packet req) throws Exception {
		ISession session = getSessionWithOpenCheck();
		return session.move(req.path, req.targetPath, req.uids);
	}

	private Packet flag(Packet req) throws Exception {
		ISession session = getSessionWithOpenCheck();
		return session.flag(req.path, req.uids, req.isFlagged);
	}

	private Packet noop(Packet req) throws Exception {
		ISession session = getSessionWithOpenCheck();
		session.noop();
		// The reply is a fresh Noop packet; nothing from the session's noop is returned.
		return new Packet(PacketType.Noop);
	}
	
	private Packet upload(Packet req) throws MessagingException, ObjectIsGoneException {
		return getSessionWithOpenCheck().upload(req);
	}
	
	private Packet createFolder(Packet req) throws MessagingException, ObjectIsGoneException {
		return getSessionWithOpenCheck().createFolder(req);
	}
	
	private Packet deleteFolder(Packet req) throws MessagingException, ObjectIsGoneException {
		return getSessionWithOpenCheck().deleteFolder(req);
	}

	private Packet renameFolder(Packet req) throws MessagingException, ObjectIsGoneException {
		return getSessionWithOpenCheck().renameFolder(req);
	}
	
	private Packet getMsgNumbersByUids(Packet req) throws Exception {
		ISession session = getSessionWithOpenCheck();

		return session.getMsgNumbersByUids(req.path, req.uids);
	}
	
	/**
	 * Fails with ObjectIsGoneException before the first refresh, and with the session's recorded
	 * exception if its info packet carries one.
	 */
	private ISession getSessionWithOpenCheck() throws MessagingException, ObjectIsGoneException {
		ISession s = getSession();
		if (s == null) {
			throw new ObjectIsGoneException();
		}
		checkOpened(s);
		return s;
	}

	private ISession getSession() {
		synchronized (_sessionLock) {
			return _session;
		}
	}
	
	private void checkOpened(ISession session) throws MessagingException {
		Packet p = session.getSessionInfo();
		// The recorded exception is cast to MessagingException and rethrown, so each request fails
		// the same way until a refresh replaces the session.
		if (p.exception != null) {
			throw (MessagingException) p.exception;
		}
	}
	
	@Override
	public void close() {
		// Only the Packet-path session is closed; _channel is left as it is, and _session keeps
		// pointing to the closed session.
		ISession s = getSession();
		if (s == null) {
			return;
		}
		
		try {
			s.close();
		} catch (MessagingException e) {
		}
	}

	public void toggleOfflineMode() {
		_isOffline = true;
	}
	
	public void toggleOnlineMode() {
		_isOffline = false;
	}
}
