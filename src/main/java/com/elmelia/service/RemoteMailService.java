/*
 * Keeps one SessionController per account email and routes mail requests to it; requests with no
 * account or with requiresAuth set go to the local session. syncAccounts rebuilds the map from the
 * account store, and newly created and removed sessions are then handled on a separate thread.
 * callSession runs a request and turns any exception into a failed result. It queues an
 * asynchronous refresh when the result asks for one and hands every result to the registered
 * ResultListeners. Clients registered through the IRemoteMailServiceClient overloads receive
 * session info.
 */
package com.elmelia.service;

import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.google.inject.Inject;
import com.elmelia.AccountRegistry;
import com.elmelia.Cleaner;
import com.elmelia.KeyedHolder;
import com.elmelia.MailMessage;
import com.elmelia.Packet;
import com.elmelia.TextCallback;
import com.elmelia.models.AccountModel;
import com.elmelia.models.AccountStore;
import com.elmelia.providers.ProviderFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.events.IntPairEvent;
import listeners.ListenerSet;

public class RemoteMailService implements IRemoteMailService {

	/**
	 * Serializes whole syncAccounts runs. The map itself is guarded by its own monitor, which
	 * getSession and getSessionInfo also take.
	 */
	private final Object sessionLock = new Object();
	/**
	 * Keyed by account email, as filled in updateSessions.
	 */
	private HashMap<String, SessionControllerWithState> sessionsByAccount = new HashMap();
	private ListenerSet<ResultListener> listeners = new ListenerSet();
	private ListenerSet<IRemoteMailServiceClient> clients = new ListenerSet();
	private IntPairEvent eventBus;
	private AccountStore accountStore;
	private SessionFactory sessionFactory;
	private ProviderFinder providerStore;
	private Cleaner notifier;

	@Inject
	public RemoteMailService(IntPairEvent events, AccountStore accountStore, SessionFactory sessionFactory, ProviderFinder providerStore) {
		this.eventBus = events;
		this.accountStore = accountStore;
		this.sessionFactory = sessionFactory;
		this.providerStore = providerStore;

		notifier = DependencyLocator.getInstance3(Cleaner.class);
	}

	private void dispatchAsync(final MailMessage task) {
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				callSession(task);
			}
		});
	}

	/**
	 * Builds a refresh request for the account and runs it through callSession on a new thread, so
	 * its result reaches the listeners too.
	 */
	private void asyncRefresh(String accountId, TaskStep channel) {
		Track.it("[RemoteMailService] asyncRefresh", "SessionController");

		MailMessage request = TaskFactory2.createRefresh();
		request.accountName = accountId;
		dispatchAsync(request);
	}

	/**
	 * Besides wrapping the controller with its account, registers it as the service of the
	 * KeyedHolder for the account's email.
	 */
	private SessionControllerWithState createSession(AccountModel account, SessionFactory sessionFactory) {

		SessionController controller = new SessionController(account,
				sessionFactory, providerStore);
		KeyedHolder.getInstance(account.email).service = controller;

		return new SessionControllerWithState(controller, account);
	}

	private TaskStep getSessionFor(MailMessage request) throws Exception {
		// requiresAuth routes the request to the local session.
		boolean reconnect = request.requiresAuth;
		return getSession(request.accountName, reconnect);
	}

	/**
	 * Accounts are collected by email, so of two accounts with the same email the later one wins.
	 * Under the map's monitor it adds a session for each new email and removes those whose email
	 * is gone. Removed and created sessions are then dealt with on a new thread, outside the lock.
	 */
	private void updateSessions() {
		HashMap<String, AccountModel> sourceServices = new HashMap();
		List<AccountModel> accounts = accountStore
				.getAccountsWithCombined();
		for (AccountModel m : accounts) {
			sourceServices.put(m.email, m);
		}

		final ArrayList<TaskStep> removed = new ArrayList();
		final ArrayList<TaskStep> created = new ArrayList();

		synchronized (sessionsByAccount) {

			// Create for new accounts
			for (String accountId : sourceServices.keySet()) {
				if (!sessionsByAccount.containsKey(accountId)) {
					AccountRegistry.getServices(accountId);

					SessionControllerWithState session = createSession(
							sourceServices.get(accountId), sessionFactory);
					sessionsByAccount.put(accountId, session);
					created.add(session);
				}
			}

			// Close removed account services
			for (Object oKey : sessionsByAccount.keySet().toArray()) {
				String accountId = (String) oKey;
				if (!sourceServices.containsKey(accountId)) {
					removed.add(sessionsByAccount.remove(accountId));
				}
			}
		}

		// Removed sessions get onError(null); for each created session, caches for its key are
		// cleared and a TextCallback fires with that key. Each failure is tracked and the loop
		// carries on.
		ThreadUtils.startThreadFor(getClass(), new Runnable() {
			@Override
			public void run() {
				for (TaskStep c : removed) {
					try {
						c.onError(null);
					} catch (Exception e) {
						Track.it(e);
					}
				}

				for (TaskStep c : created) {
					String key = c.getKey();
					try {
						notifier.clearCaches(key);
						eventBus.fire(TextCallback.class).onText(key);
					} catch (Exception e) {
						Track.it(e);
					}
				}
			}
		});
	}

	public void addListener(ResultListener listener) {
		listeners.add(listener);
	}

	/**
	 * An exception from routing or executing yields a result from copyTaskWithException, so
	 * listeners and the caller get a result instead of the exception. A result with needsRefresh
	 * starts an asynchronous refresh for the same account before the listeners hear of this one.
	 */
	public MailMessage callSession(MailMessage request) {
		Track.it("RemoteMailService, => call, type = " + request.type, "Speed");

		MailMessage result;

		try {
			TaskStep channel = getSessionFor(request);
			result = channel.execute(request);
			if(result.needsRefresh) {
				asyncRefresh(request.accountName, channel);
			}
		} catch (Exception e) {
			result = TaskFactory2.copyTaskWithException(request, e);
		}
		finally {
			Track.it("RemoteMailService, <= call, type = " + request.type, "Speed");
		}
		notifyListeners(request.accountName, result);
		return result;
	}

	/**
	 * Each listener gets the result with the key of the account it ran for.
	 */
	private void notifyListeners(String key, MailMessage result) {
		// A listener that throws is tracked, and the remaining listeners still run.
		for (ResultListener listener : listeners.snapshot()) {
			try {
				listener.onResult(key, result);
			} catch (Exception e) {
				Track.it(e);
			}
		}
	}

	/**
	 * Packet requests go to the account's session; a failure comes back in the response packet.
	 */
	@Override
	public Packet call(String email, Packet request) {
		try {
			return ((SessionControllerWithState) getSession(email, false)).call(request);
		} catch (Exception e) {
			Packet response = new Packet(request.type);
			response.email = email;
			response.exception = e;
			return response;
		}
	}

	/**
	 * Sends the session info of the account to every client.
	 */
	@Override
	public void getSessionInfo(String email) {
		Packet info;
		// The info is read under the map lock and sent outside it; an email with no session sends
		// nothing.
		synchronized (sessionsByAccount) {
			SessionControllerWithState session = sessionsByAccount.get(email);
			if (session == null) {
				return;
			}
			info = session.getSessionInfo();
		}
		for (IRemoteMailServiceClient client : clients.snapshot()) {
			client.send(email, info);
		}
	}

	@Override
	public void addListener(IRemoteMailServiceClient client) {
		clients.add(client);
	}

	@Override
	public void removeListener(IRemoteMailServiceClient client) {
		clients.remove(client);
	}

	/**
	 * An account with no session in the map, such as one removed by the last sync, throws
	 * ClosedButYouAreStillCalling.
	 */
	public TaskStep getSession(String accountId, boolean reconnect) throws Exception {
		// Requests without an account, or forced to be local, go to the local session
		if (accountId == null || reconnect) {
			return LocalSessionController.getInstance();
		}

		synchronized (sessionsByAccount) {
			SessionControllerWithState session = sessionsByAccount.get(accountId);
			if (session == null) {
				throw new ClosedButYouAreStillCalling();
			}
			return session;
		}
	}

	public void syncAccounts() {
		synchronized (sessionLock) {
			updateSessions();
		}
	}

	public void removeListener(ResultListener listener) {
		listeners.remove(listener);
	}

	public void refreshAccounts() {
		syncAccounts();
	}
}
