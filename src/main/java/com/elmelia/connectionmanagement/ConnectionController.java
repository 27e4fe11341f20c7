/*
 * Decides for one account whether its mail connection should be opened, kept or closed, and when
 * mail should be checked. Each decision reads the account's connection policy and the current
 * network snapshot. Event handlers ensure or close the session by submitting MailMessage commands
 * to the ChannelWorker. They also report through listeners fetched from the IntPairEvent bus.
 * Combined-inbox accounts are skipped by almost every handler. Two timers are coordinated: a
 * delayed close that a generation counter can void, and a delayed reconnect on mobile networks
 * kept in closeTimer.
 */
package com.elmelia.connectionmanagement;

import androidx.annotation.Nullable;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.TaskFactory2;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.network.NetworkSnapshot;
import com.jalnetor.commons.network.NetworkStatus;
import com.google.inject.Inject;
import com.elmelia.AccountHelper;
import com.elmelia.MailMessage;
import com.elmelia.ProtocolNames;
import com.elmelia.Scheduler;
import com.elmelia.UnexpectedException;
import com.elmelia.channels.TaskCallback;
import com.elmelia.commons.async.AsyncTasks;
import com.elmelia.commons.async.BackgroundJob;
import com.elmelia.connectionstatus.ConnectionState;
import com.elmelia.exceptions.NetworkDisconnectedException;
import com.elmelia.providers.ProviderFinder;
import com.elmelia.rules.ConnectionPolicies;
import com.elmelia.rules.RuleSettings;
import com.elmelia.second.AccountFlagSets;
import com.elmelia.second.EnabledAccountsCache;
import com.elmelia.tasks.ChannelWorker;
import com.elmelia.utils.AppUtils;
import app.events.IntPairEvent;

import java.util.Date;
import java.util.TimerTask;

/**
 * Most handlers are synchronized on this object, so they run one at a time, while the
 * close-generation counter uses its own lock.
 */
public class ConnectionController {
	private final String email;
	private EnabledAccountsCache mailboxSettings;
	private ConnectionPolicies rules;

	/**
	 * Stays null until the first mail check that passes shouldCheckMail2, so the first non-forced
	 * check is not held back by the interval.
	 */
	private Date lastCheckTime;
	private NetworkStatus networkStatus;
	/**
	 * Starts at the epoch, so the first mobile connect finds well over 20 seconds elapsed and
	 * connects at once.
	 */
	private Date lastDisconnectTime = new Date(0);
	/**
	 * Holds the pending mobile reconnect timer, so a disconnect can cancel it; onConnectionTimer
	 * clears it when it fires.
	 */
	private TimerTask closeTimer;
	private IntPairEvent eventBus;
	private Object closeLock = new Object();
	/**
	 * Bumped by each delayed-close request and each cancel; a scheduled close acts only if the
	 * value it captured is still current.
	 */
	private int closeGeneration = 0;
	/**
	 * Protocol name from ProviderFinder; isPollable uses it to decide whether a check also sends a
	 * refresh.
	 */
	private final String connectionKey;
	private ChannelWorker taskRunner;

	@Inject
	public ConnectionController(String email,
			ChannelWorker taskRunner,
			NetworkStatus networkStatus,
			ProviderFinder providerFinder) {
		this.email = email;
		this.networkStatus = networkStatus;
		this.taskRunner = taskRunner;
		this.connectionKey = computeConnectionKey(email, providerFinder);
		mailboxSettings = DependencyLocator.getInstance3(EnabledAccountsCache.class);
		rules = DependencyLocator.getInstance3(ConnectionPolicies.class);
		eventBus = DependencyLocator.getInstance3(IntPairEvent.class);
		// The account's state exists before onAccountStarted2 fires StayConnectedListener, so it learns stayConnected.
		ConnectionState.forAccount(email);
		logEvent("ctor()");
	}

	/**
	 * Returns false for accounts unknown to AccountHelper; otherwise returns true only when the
	 * policy's mode for this network type is stay-connected.
	 */
	private boolean shouldStayConnected(boolean isWifi) {
		if (isUnmanagedAccount()) {
			return false;
		}

		RuleSettings rule = getPolicy2();
		int mode = getConnectionMode2(rule, isWifi);
		return mode == ConnectionModes.MODE_STAY_CONNECTED;
	}

	/**
	 * Does nothing while the network is down. Otherwise it requests a connection, which also voids
	 * any pending delayed close, then notifies ConnectionRequestedListener.
	 */
	private void connectAndNotify() {
		if (networkStatus.isDown()) {
			return;
		}

		ensureConnection2();

		ConnectionRequestedListener callback = eventBus.getListener(ConnectionRequestedListener.class);
		callback.invoke();
	}

	private void requestRefresh() {
		logEvent("refresh");
		MailMessage m = TaskFactory2.createRefresh();
		sendCommand(m);
	}

	/**
	 * Forced checks always pass. Otherwise a missing network, manual mode or an interval of -1
	 * blocks the check, and any other case needs the interval in minutes to have elapsed. Example:
	 * with iconMode 15, a check 10 minutes after the last one returns false and one after 20
	 * minutes returns true.
	 */
	private boolean shouldCheckMail2(boolean isForced) {
		logEvent("shouldCheckMail(force = %s)", isForced);

		if (isForced) {
			logEvent("shouldCheckMail() / true");
			return true;
		}

		NetworkSnapshot networkSnapshot = getNetworkStatusSnapshot2();
		if (networkSnapshot == null) {
			logEvent("shouldCheckMail() / false / network is NULL");
			return false;
		}

		boolean isWifi = networkSnapshot.isWifi();

		RuleSettings rule = getPolicy2();
		int mode = getConnectionMode2(rule, isWifi);
		if (mode == ConnectionModes.MODE_MANUALLY) {
			logEvent("shouldCheckMail() / false / mode = Manually");
			return false;
		}

		if (rule.iconMode == -1) {
			logEvent("shouldCheckMail() / false / interval is -1");
			// Don't check.
			return false;
		}

		// Integer.MAX_VALUE from a null lastCheckTime passes any interval.
		long minutes = minutesSinceLastCheck();
		if (minutes >= rule.iconMode) {
			logEvent("shouldCheckMail() / true / enough time elapsed");
			return true;
		}

		logEvent("shouldCheckMail() / false / to little time elapsed");
		return false;
	}

	/**
	 * Checks the track switch first, so the message is formatted only when ConnectionManagement
	 * tracking is on.
	 */
	private void logEvent(String format, Object... values) {
		if (Track.isDisabled("ConnectionManagement")) {
			return;
		}

		String message = String.format(format, values);
		Track.me("ConnectionManagement", "[ConnectionManagement] %s, email = %s", message, email);
	}

	private boolean isUnmanagedAccount() {
		return !AccountHelper.hasAccount(email);
	}

	private void sendCommand(MailMessage m) {
		logEvent("call(%s)", m.command);
		sendCommandFor(email, m);
	}

	/**
	 * The account name is stamped on the message before submission, and the completion callback
	 * ignores the result.
	 */
	private void sendCommandFor(String account, MailMessage m) {
		m.accountName = account;
		taskRunner.submitWithCallback(m, new TaskCallback() {
			@Override
			public void onComplete(MailMessage message) {
			}
		});
	}

	/**
	 * Any delayed close already scheduled finds a newer generation when it fires and does nothing.
	 */
	public void cancelCloseTimer2() {
		logEvent("cancelCloseTimer()");
		synchronized (closeLock) {
			closeGeneration++;
		}
	}

	/**
	 * Skips combined inboxes and checks that fail shouldCheckMail2. Pollable protocols get a
	 * refresh first, then a ConnectionSyncTask runs on the calling thread through the direct
	 * executor.
	 */
	private void checkMailInternal2(boolean isForced) {
		logEvent("checkMailInternal(force = %s)", isForced);

		Track.me("Power", "[%s] checkMailInterval", email);

		try {
			if (isCombined()) {
				return;
			}

			if (!shouldCheckMail2(isForced)) {
				Track.me("Power", "[%s] checkMailInterval, should NOT check mail", email);
				return;
			}

			try {
				if (ProtocolNames.isPollable(connectionKey)) {
					Track.me("Power", "[%s] checkMailInterval, isPull, refresh", email);
					requestRefresh();
				}

				AccountFlagSets accountFlagSets = AccountFlagSets.forAccount(email);

				new ConnectionSyncTask(this, email, accountFlagSets).executeOn(AsyncTasks.directExecutor);
			} finally {
				// Updated in finally, so a failed refresh or sync still restarts the interval.
				lastCheckTime = new Date();
			}
		} finally {
			Track.me("Power", "[%s] checkMailInterval / exit", email);
		}
	}

	private void closeSession() {
		logEvent("closeSession");
		Exception exception = new NetworkDisconnectedException();
		MailMessage m = TaskFactory2.closeConnection(exception);
		sendCommand(m);
	}

	/**
	 * The pending delayed close is voided before the ensure command, so a timer already scheduled
	 * cannot close the connection that was just requested.
	 */
	private void ensureConnection2() {
		logEvent("ensureConnection()");
		cancelCloseTimer2();
		MailMessage m = TaskFactory2.ensureConnection();
		sendCommand(m);
	}

	private void fireStayConnected2(boolean isStayConnected) {
		logEvent("fireStayConnected(%s)", isStayConnected);
		StayConnectedListener listener = eventBus.getListener(StayConnectedListener.class);
		listener.onStayConnectedChanged(email, isStayConnected);
	}

	/**
	 * AppUtils.selectRuleField picks the Wi-Fi or the mobile mode field according to isWifi.
	 */
	private int getConnectionMode2(RuleSettings rule, boolean isWifi) {
		int mode = AppUtils.selectRuleField(rule, isWifi);
		logEvent("getConnectionMode() / %s", ConnectionModes.modeName(mode));
		return mode;
	}

	private int getCurrentConnectionMode(boolean isWifi) {
		RuleSettings rule = getPolicy2();
		return getConnectionMode2(rule, isWifi);
	}

	private long minutesSinceLastCheck() {
		if (lastCheckTime == null) {
			return Integer.MAX_VALUE;
		}
		return DateUtils.millisecondsToMinutes(DateUtils.delta(new Date(), lastCheckTime));
	}

	private NetworkSnapshot getNetworkStatusSnapshot2() {
		NetworkSnapshot snapshot = AppUtils.getNetworkService();
		if (Track.isEnabled("ConnectionManagement")) {
			if (snapshot == null) {
				logEvent("getNetworkStatusSnapshot() / null");
			} else {
				logEvent("getNetworkStatusSnapshot() / isUp = %s / type = %s",
						snapshot.isUp(),
						DiagnosticDumper.connectivityTypeToString(snapshot.getType()));
			}
		}
		return snapshot;
	}

	/**
	 * Per the log labels, soundMode is the Wi-Fi mode, vibrationMode is the mobile mode and
	 * iconMode is the check interval in minutes.
	 */
	private RuleSettings getPolicy2() {
		logEvent("getPolicy()");
		RuleSettings rule = rules.getPolicy(email);
		logEvent("  connectionModeOnWifi: %s", ConnectionModes.modeName(rule.soundMode));
		logEvent("  connectionModeOn3G: %s", ConnectionModes.modeName(rule.vibrationMode));
		logEvent("  checkMailInterval: %s", rule.iconMode);
		return rule;
	}

	private String computeConnectionKey(String email, ProviderFinder providerFinder) {
		return providerFinder.getProtocol(email);
	}

	private boolean isCombined() {
		return AppUtils.isCombinedInbox(email);
	}

	/**
	 * False when no network snapshot exists; otherwise it defers to the stay-connected rule for
	 * the current network type.
	 */
	private boolean isConnectionAllowed() {
		NetworkSnapshot networkSnapshot = getNetworkStatusSnapshot2();
		if (networkSnapshot == null) {
			return false;
		}

		return shouldStayConnected(networkSnapshot.isWifi());
	}

	public synchronized void onExitMailbox() {
		logEvent("onExitMailbox");
	}

	public void onExitMailbox2() {
		onExitMailbox();
	}

	public void onForceOpenConnection2() {
		logEvent("onForceOpenConnection() / ensureConnection");
		ensureConnection2();
	}

	/**
	 * Responds to a connection error by sending a close command with a
	 * NetworkDisconnectedException.
	 */
	public void onConnectionError() {
		logEvent("onX2");

		if (isCombined()) {
			return;
		}

		closeSession();
	}

	public synchronized void onIdleModeChange2() {
		logEvent("[onIdleModeChange]");

		try {
			if (isCombined()) {
				return;
			}

			if (isConnectionAllowed()) {
				logEvent("onIdleModeChange() / ensureConnection()");
				ensureConnection2();
			}
		} finally {
			logEvent("[onIdleModeChange] / exit");
		}
	}

	/**
	 * On Wi-Fi with a stay-connected policy it connects at once. On mobile it waits until 20
	 * seconds have passed since the last mobile disconnect, either connecting now or scheduling
	 * onConnectionTimer for the remainder.
	 */
	public synchronized void onNetworkConnected2() {
		logEvent("onNetworkConnected()");

		try {

			if (isCombined()) {
				return;
			}

			if (closeTimer != null) {
				closeTimer.cancel();
			}

			NetworkSnapshot networkSnapshot = getNetworkStatusSnapshot2();
			if (networkSnapshot == null) {
				// The timer cancel above has already happened when this throws.
				throw new UnexpectedException();
			}

			boolean isWiFi = networkSnapshot.isWifi();

			if (!shouldStayConnected(isWiFi)) {
				return;
			}

			if (isWiFi) {
				connectAndNotify();
				return;
			}

			TimerTask timerTask;

			// On mobile networks, wait at least this many seconds after the last disconnect.
			long secondsSinceDisconnect = DateUtils.millisecondsToSeconds(DateUtils.delta(new Date(), lastDisconnectTime));
			long minInterval = 20;
			// Example: a disconnect 5 seconds ago gives 5 < 20, so the timer is scheduled 15
			// seconds from now; at 25 seconds the connection starts immediately.
			if (secondsSinceDisconnect >= minInterval) {
				onConnectionTimer();
			} else {
				timerTask = new TimerTask() {
					@Override
					public void run() {
						onConnectionTimer();
					}
				};

				// Kept so that onNetworkDisconnected can cancel this reconnect before it fires.
				closeTimer = timerTask;
				Scheduler.scheduleAt(timerTask, DateUtils.certainSecondsLater((int) (minInterval - secondsSinceDisconnect)));
			}
		} finally {
			logEvent("onNetworkConnected() / exit");
		}
	}

	/**
	 * Closes the session, records the time only when the snapshot shows a non-Wi-Fi network, and
	 * cancels any pending mobile reconnect.
	 */
	public synchronized void onNetworkDisconnected() {
		logEvent("onNetworkDisconnected");

		if (isCombined()) {
			return;
		}

		closeSession();

		NetworkSnapshot networkSnapshot = getNetworkStatusSnapshot2();
		if (networkSnapshot != null && !networkSnapshot.isWifi()) {
			lastDisconnectTime = new Date();
		}

		if (closeTimer != null) {
			closeTimer.cancel();
			closeTimer = null;
		}
	}

	/**
	 * Settings changes either ensure or close the connection, then report the new stay-connected
	 * state to StayConnectedListener.
	 */
	public synchronized void onPrefsChanged2() {
		logEvent("onPrefsChanged()");

		try {
			if (isCombined()) {
				return;
			}

			boolean isConnectionAllowed = isConnectionAllowed();
			if (isConnectionAllowed) {
				logEvent("onPrefsChanged() / ensureConnection()");
				ensureConnection2();
			} else {
				logEvent("onPrefsChanged() / closeConnection()");
				closeSession();
			}
			fireStayConnected2(isConnectionAllowed);
		} finally {
			logEvent("onPrefsChanged() / exit");
		}
	}

	/**
	 * The forced check runs on the threading executor. The done callback runs in onFinally2 even
	 * when the check throws, and such an exception is swallowed by the empty default onFailure.
	 */
	public synchronized void onRefresh(final Runnable done) {
		logEvent("onRefresh");

		new BackgroundJob() {

			@Override
			protected void onFinally2() {
				logEvent("onRefresh / finally");
				done.run();
			}

			@Override
			protected void doWork() throws Exception {
				checkMailInternal2(true);
			}
		}.executeOn(AsyncTasks.threadExecutor);
	}

	@Nullable
	public synchronized void onTimeToRecover2() {
		logEvent("onTimeToRecover()");

		try {
			if (isCombined()) {
				return;
			}

			if (isConnectionAllowed()) {
				logEvent("onTimeToRecover() / ensureConnection()");
				ensureConnection2();
			}
		} finally {
			logEvent("onTimeToRecover() / exit");
		}
	}

	/**
	 * Re-reads the network when the timer fires and connects only on a live non-Wi-Fi network
	 * whose policy is stay-connected. It is also called directly from onNetworkConnected2, which
	 * holds the same reentrant lock.
	 */
	protected synchronized void onConnectionTimer() {

		try {
			NetworkSnapshot networkSnapshot = getNetworkStatusSnapshot2();
			if (networkSnapshot == null) {
				return;
			}

			if (networkSnapshot.isDown()) {
				return;
			}

			boolean isWiFi = networkSnapshot.isWifi();
			boolean shouldStayConnected = shouldStayConnected(isWiFi);
			if (isWiFi) {
				return;
			}

			if (shouldStayConnected) {
				connectAndNotify();
			}
		} finally {
			// Cleared on every exit path, so a later disconnect does not cancel a timer that has
			// already fired.
			closeTimer = null;
		}
	}

	/**
	 * Combined inboxes are not monitored; other accounts are monitored exactly when a connection
	 * is allowed on the current network.
	 */
	public synchronized boolean shouldMonitorChanges2() {
		logEvent("shouldMonitorChanges()");

		if (isCombined()) {
			logEvent("shouldMonitorChanges() / combined / exit / false");
			return false;
		}

		boolean result = isConnectionAllowed();
		logEvent("shouldMonitorChanges() / exit / %s", result);
		return result;
	}

	/**
	 * Unlike onPrefsChanged2, this never closes the session; it only ensures the connection when
	 * allowed, and reports the result either way.
	 */
	public synchronized void onAccountStarted2() {
		logEvent("onAccountStarted()");

		try {
			if (isCombined()) {
				return;
			}

			boolean isConnectionAllowed = isConnectionAllowed();
			if (isConnectionAllowed) {
				logEvent("onAccountStarted() / ensureConnection()");
				ensureConnection2();
			}
			fireStayConnected2(isConnectionAllowed);
		} finally {
			logEvent("onAccountStarted() / exit");
		}
	}

	/**
	 * Not synchronized; this is the periodic, non-forced path through the interval gate.
	 */
	public void onCheckMail() {
		logEvent("onCheckMail");
		checkMailInternal2(false);
	}

	/**
	 * Schedules a close check 15 seconds out. Example: a request captures generation 3; an
	 * ensureConnection before the timer fires bumps the counter to 4, so the timer sees 4 != 3 and
	 * ignores itself.
	 */
	public synchronized void onDelayConnectionClose2() {
		logEvent("onDelayConnectionClose()");

		int generation;
		synchronized (closeLock) {
			generation = ++closeGeneration;
		}

		// The timer only closes if no newer close request or cancel happened meanwhile.
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				int currentGeneration;
				synchronized (closeLock) {
					currentGeneration = closeGeneration;
				}
				if (currentGeneration != generation) {
					logEvent("onDelayConnectionClose() / timer / outdated / ignore");
					return;
				}

				logEvent("onDelayConnectionClose() / timer / closeConnectionIfNeeded");
				closeConnectionIfNeeded2();
			}
		};

		Scheduler.schedule(timerTask, DateUtils.secondsToMilliseconds(15L));
	}

	public synchronized void onEnterMailbox2() {
		logEvent("onEnterMailbox()");
	}

	/**
	 * Only manual and periodic modes close the session; stay-connected and close-on-exit leave it
	 * open. Missing network or a combined inbox leaves it unchanged.
	 */
	public synchronized void closeConnectionIfNeeded2() {
		logEvent("closeConnectionIfNeeded");

		if (isCombined()) {
			logEvent("closeConnectionIfNeeded() / combined / exit");
			return;
		}

		NetworkSnapshot networkSnapshot = getNetworkStatusSnapshot2();
		if (networkSnapshot == null) {
			logEvent("closeConnectionIfNeeded() / snapshot is null / exit");
			return;
		}

		int mode = getCurrentConnectionMode(networkSnapshot.isWifi());
		if (mode == ConnectionModes.MODE_MANUALLY || mode == ConnectionModes.MODE_PERIODICALLY) {
			logEvent("closeConnectionIfNeeded() / close");
			closeSession();
		} else {
			logEvent("closeConnectionIfNeeded() / not needed / exit");
		}
	}

	/**
	 * Unlike the other checks, a combined inbox is always allowed to recover.
	 */
	public boolean isConnectionRecoveryAllowed2() {
		boolean result;
		if (isCombined()) {
			result = true;
		} else {
			result = isConnectionAllowed();
		}
		logEvent("isConnectionRecoveryAllowed() / %s", result);
		return result;
	}
}
